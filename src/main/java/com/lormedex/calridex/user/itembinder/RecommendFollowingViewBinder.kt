/*
 * Renders AnchorBean items as rows in a multitype list, each showing an avatar, a nickname, a
 * verified badge and a follow toggle. The holder keeps the bean it last bound, and a row tap
 * writes the new toggle state back into that bean's isSelected. Because bind restores the toggle
 * from isSelected, a selection survives view recycling.
 */
package com.lormedex.calridex.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_recommend_following.*

import me.drakeet.multitype.ItemViewBinder

class RecommendFollowingViewBinder : ItemViewBinder<AnchorBean, RecommendFollowingViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recommend_following, parent, false)
        return ViewHolder(view)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind before the row can be tapped; a click arriving before any bind would throw
         * on this lateinit field.
         */
        private lateinit var data: AnchorBean

        init {
            // Tapping the whole row toggles the follow selection
            rlRoot.setOnClickListener {
                val isChecked = tbFollow.isChecked
                tbFollow.isChecked = !isChecked
                // The state goes into the bean as well as the toggle, so a recycled view shows the
                // correct state when bind runs again.
                data.isSelected = !isChecked
            }
        }

        fun bind(data: AnchorBean) {
            this.data = data
            ImageLoader.getInstance().loadImage(containerView.context, ivAvatar, data.headPic)
            tvNickname.text = data.nickname
            // The badge uses GONE rather than INVISIBLE, so unverified rows do not reserve space
            // for it.
            ivPlusV.visibility = if (Utils.getBooleanFlag(data.verified)) View.VISIBLE else View.GONE
            tbFollow.isChecked = data.isSelected
        }
    }

}
