/*
 * Shows one gallery item per list row. It loads the item's image URL into vPicture, using the same
 * drawable as both placeholder and error image. It draws a stroke when the item is selected and
 * shows the play icon only for video items. A row click calls block with the row's adapter
 * position and the bound item.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.yujianba.jiaoyou.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_gallery.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * the gallery binder
 */
class VideoDateGalleryBinder(val block: (Int, GalleryBean) -> Unit) :
    ItemViewBinder<GalleryBean, VideoDateGalleryBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: GalleryBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_video_date_gallery,
                parent,
                false
            ), block
        )
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        block: (Int, GalleryBean) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Only bind sets this, and the click listener reads it, so a click on a holder that was
         * never bound would throw UninitializedPropertyAccessException.
         */
        lateinit var item: GalleryBean

        init {
            // The listener is attached once per holder. It reads item and adapterPosition when the
            // click happens, so a recycled holder reports its current row, not the row it was
            // created for.
            containerView.setOnClickListener { block.invoke(adapterPosition, item) }
        }

        fun bind(item: GalleryBean) {
            this.item = item

            ImageLoader.getInstance().loadImage(
                containerView.vPicture.context,
                containerView.vPicture,
                item.imgUrl,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview
            )
            // The stroke is set on every bind, both on and off, so a recycled holder does not keep
            // the selection state of an earlier item.
            containerView.rclContainer.setShowStroke(item.isSelected)
            containerView.vPlay.visibility = if (item.isVideo) View.VISIBLE else View.GONE

            // only items after the first one get a left gap
            if (adapterPosition == 0) {
                // Padding is reset here instead of left as it is, because a recycled holder can
                // still carry the 6dp gap from a later position.
                containerView.setPadding(0, 0, 0, 0)
            } else {
                containerView.setPadding(AppUtils.dp2px(6), 0, 0, 0)
            }
        }
    }


}
