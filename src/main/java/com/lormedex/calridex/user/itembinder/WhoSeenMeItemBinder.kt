/*
 * Renders WhoLikeMeData entries as rows with an avatar, a name, an age, a job, a time and an
 * unread marker. Tapping a row opens the "/chat/OtherInfoActivity" route and passes the bound uid
 * as USER_ID. Each holder registers its click listener once, in init. The listener reads whichever
 * bean was bound most recently, so bind must run before any tap.
 */
package com.lormedex.calridex.user.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.R
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.gj.basemodule.utils.DisplayNameResolver.resolveDisplayName
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_who_seen_me.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AppUtils

/**
 * 查看cell
 */
class WhoSeenMeItemBinder : ItemViewBinder<WhoLikeMeData, WhoSeenMeItemBinder.SeenMeHolder>() {

    override fun onBindViewHolder(holder: SeenMeHolder, callData: WhoLikeMeData) {
        holder.bind(callData)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SeenMeHolder {
        val view = inflater.inflate(R.layout.item_who_seen_me, parent, false)
        return SeenMeHolder(view)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class SeenMeHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Captured once from the container view and reused for every image load in bind.
         */
        private var context: Context = containerView.context
        private lateinit var data: WhoLikeMeData

        init {
            containerView.setOnClickListener {
                // Rapid repeated taps are dropped here, so the profile screen is not opened twice.
                if (AppUtils.isFastDoubleClick()) return@setOnClickListener
                // The uid is read at click time, so after recycling the listener follows the
                // current bean rather than the first one bound.
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", data.uid)
                    .navigation()
            }
        }

        fun bind(bean: WhoLikeMeData) {
            data = bean
            // The same drawable is passed for both placeholder arguments.
            ImageLoader.getInstance().loadImageWithPlaceholders(context, ivAvatar,
                bean.headPic, R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview)
            tvNickName.text = resolveDisplayName(bean.nickname, "")
            // The age gets a 岁 suffix, so 25 becomes "25岁".
            tvAge.text = "${bean.age}岁"
            tvJob.text = bean.job
            tvTime.text = bean.time
            // The unread marker appears only while isRead is false.
            ivUnread.visibility = if (bean.isRead) View.GONE else View.VISIBLE
        }

    }
}
