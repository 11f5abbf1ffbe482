/*
 * Binds AlbumBean items for a MultiTypeAdapter. Each row is inflated from item_others_gallery and
 * its image is loaded from the entry's url. A click passes the holder's current adapter position
 * to onClick.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.yujianba.jiaoyou.R
import me.drakeet.multitype.ItemViewBinder

/** A photo of another user's album grid; a tap reports its position. */
class OthersAlbumItemBinder(private val context: Context, private val onClick: (Int) -> Unit) :
    ItemViewBinder<AlbumBean, OthersAlbumItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_others_gallery, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        ImageLoader.getInstance().loadImage(context, holder.photo, item.url)
        // The position is read at click time, not at bind time, so it stays right after items
        // move. It can be NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView = itemView.findViewById(R.id.iv_avatar)
    }
}
