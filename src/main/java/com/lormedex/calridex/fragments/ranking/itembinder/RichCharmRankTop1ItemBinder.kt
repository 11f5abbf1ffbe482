/*
 * Renders the first-place entry of a rich or charm ranking as one RecyclerView row for a multitype
 * adapter. The binder inflates item_rcl_rank_top1 and passes each RichCharmRankTop1, together with
 * its nameType, to ViewHolder.bind. That method hides the whole top-1 block when there is no
 * first-place user. Otherwise it fills the avatar, nickname, gender and age badge, family frame
 * and medal, and score label. Tapping the avatar opens that user's profile.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.model.RichCharmRankListBean
import com.lormedex.calridex.model.RichCharmRankTop1
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rcl_rank_top1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

/**
 * nameType applies to every row this binder binds; "charm" or "rich" picks the score label, and
 * any other value leaves tvHeroicValue unchanged.
 */
class RichCharmRankTop1ItemBinder(var nameType: String?) : ItemViewBinder<RichCharmRankTop1, RichCharmRankTop1ItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RichCharmRankTop1) {
        holder.bind(item, nameType)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_rcl_rank_top1, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View = itemView
        /**
         * Set at the start of each bind, before anything reads it.
         */
        private lateinit var rankTop1: RichCharmRankTop1

        private fun bindUser(bean: RichCharmRankListBean?, ivAvatar: ImageView, tvNickname: TextView, ivRealPeople: ImageView, tvGender: TextView, nameType: String?) {
            // Each bind installs a new listener on ivAvatar1, replacing the old one, so a recycled
            // row opens the profile of the bean it currently shows.
            ivAvatar1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NetworkUtil.isNetworkAvailable(ivAvatar1.context)) {
                        AppUtils.showToast(R.string.net_err_not_force)
                        return
                    }
                    // isFastDoubleClick debounces repeated taps; a null uid or the placeholder "0"
                    // never navigates.
                    if (!Utils.isFastDoubleClick() && bean?.uid != null && bean.uid != "0") {
                        ProfileNavigator.openUserProfile(ivAvatar1.context, bean?.uid.toString(), 0)

                    }
                }

            })
            ImageLoader.getInstance().loadImage(
                    ivAvatar.context,
                    ivAvatar,
                    bean?.headPic,
                    R.drawable.tuhao_baview_tuhao_bgview,
                    R.drawable.tuhao_baview_tuhao_bgview
            )
            tvNickname.text = bean?.nickname

            // True only when uid is exactly "0". The else branch must set the views visible again,
            // because a recycled row may still carry GONE from an earlier placeholder bind.
            if (!bean?.uid.isNullOrEmpty() && bean?.uid == "0") {
                ivRealPeople.visibility = View.GONE
                tvGender.visibility = View.GONE
                ivFamilyFrame.visibility = View.GONE
                ivFamilyMedal.visibility = View.GONE
            } else {
                tvNickname.visibility = View.VISIBLE
                tvGender.visibility = View.VISIBLE
                ivFamilyFrame.visibility = View.VISIBLE
                ivFamilyMedal.visibility = View.VISIBLE
            }
            // Only sex "1" gets the boy icon and male background; every other value, including a
            // null bean, gets the girl styling.
            if (bean?.sex == "1") {

                var drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_boy_social)
                // Compound drawables draw at their bounds, so they are sized from (0,0) to the
                // drawable's minimum width and height.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = bean.age.toString()
            } else {

                var drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawables(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = bean?.age?.toString()
            }

            Glide.with(itemView.context).load(bean?.familyFrame).into(ivFamilyFrame)
            Glide.with(itemView.context).load(bean?.familyMedal).into(ivFamilyMedal)
            // For example, nameType "rich" with score 1200 shows the rich label followed by 1200.
            when (nameType) {

                "charm" -> tvHeroicValue.text = "魅力值：${bean?.score}"
                "rich" -> tvHeroicValue.text = "豪气值：${bean?.score}"
            }
        }

        fun bind(item: RichCharmRankTop1, nameType: String?) {
            rankTop1 = item
            // If no1 is null, bindUser is skipped and the top-1 block is hidden.
            rankTop1.no1?.let {
                rlTop1.visibility = View.VISIBLE
                bindUser(it, ivAvatar1, tvNickname1, ivRealPeople1, tvGender1, nameType)
            } ?: kotlin.run {
                rlTop1.visibility = View.GONE
            }
        }
    }
}
