/*
 * Binds one row of a multitype RecyclerView love ranking, drawing a couple whose first entry fills
 * the male side and whose second fills the female side. The binder inflates item_love_rank_normal.
 * Its ViewHolder fills avatars, nicknames, ages, family frame and medal images, the rank badge or
 * number and the score text from a LoveRankListBean. Click listeners are attached once per holder
 * and read the item stored by the latest bind, so bindCouples must run before any tap is handled.
 * A couple member whose uid is "0" has some views hidden and opens no profile.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.model.LoveRankListBean
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_love_rank_normal.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

class LoveRankNormalItemBinder : ItemViewBinder<LoveRankListBean, LoveRankNormalItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LoveRankListBean) {
        // layoutPosition is passed along, but only the row background check uses it; the rank
        // badges read getPosition() inside the holder instead.
        holder.bindCouples(item, holder.layoutPosition)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_love_rank_normal, parent, false)
        return ViewHolder(root)
    }

    /**
     * Kotlin synthetic lookups resolve every tv, iv and rl reference against containerView, this
     * row's inflated layout.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * item.couple must hold at least two entries, because indexes 0 and 1 are read directly.
         * Most view states are set in both branches of each check, because a recycled holder would
         * otherwise keep a previous row's values.
         */
        fun bindCouples(item: LoveRankListBean, position: Int) {
            user = item
            // The tvDesc visibility set here may be overwritten by the female-side check below.
            // With a male uid of "0", a female uid of "5" and a score of 30, tvDesc ends visible.
            // If the female uid is also "0", tvDesc stays hidden.
            if (user.couple[0].uid == "0") {
                tvDesc.visibility = View.GONE
                tvMaleGender.visibility = View.GONE
                ivMaleFamilyFrame.visibility = View.GONE
                ivMaleFamilyMedal.visibility = View.GONE
            } else {
                tvMaleNickname.visibility = View.VISIBLE
                tvMaleGender.visibility = View.VISIBLE
                ivMaleFamilyFrame.visibility = View.VISIBLE
                ivMaleFamilyMedal.visibility = View.VISIBLE
                if (user.score == 0) {
                    tvDesc.visibility = View.GONE
                } else {
                    tvDesc.visibility = View.VISIBLE
                }
            }
            ImageLoader.getInstance().loadImage(
                ivMaleAvatar.context, ivMaleAvatar,
                user.couple[0].headPic, R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview
            )

            tvMaleNickname.text = user.couple[0].nickname;

            // The text is cleared first so that a recycled holder that showed a number does not
            // keep it when positions 1 and 2 switch to a badge drawable.
            tvRankPosition.text = ""
            // Position 1 gets the second-place badge and position 2 the third-place badge. Every
            // other position, including 0, shows the position plus one as text with no background;
            // for example, position 6 shows "7".
            when (getPosition()) {
                1 -> {
                    tvRankPosition.setBackgroundResource(R.drawable.icon_family_leadeboard_no2)
                    ivMaleAvatar.setBorderColor(Color.parseColor("#BBC3FF"))
                }
                2 -> {
                    tvRankPosition.setBackgroundResource(R.drawable.icon_family_leadeboard_no3)
                    ivMaleAvatar.setBorderColor(Color.parseColor("#E7A57E"))
                }
                else -> {
                    tvRankPosition.text = (getPosition() + 1).toString()
                    tvRankPosition.setBackgroundResource(0)
                    ivMaleAvatar.setBorderColor(Color.parseColor("#DBDBDB"))
                }
            }
            val drawable1 = ivMaleAvatar.context.resources.getDrawable(
                R.drawable.icon_boy_social)
            // Compound drawables set through these setters only draw once bounds are set, so the
            // drawable's minimum size is used.
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            tvMaleGender.setCompoundDrawablesRelative(drawable1, null, null, null)
            tvMaleGender.setBackgroundResource(R.drawable.bg_user_male)
            tvMaleGender.text = item.couple[0].age.toString()

            Glide.with(itemView.context).load(item.couple?.get(0)?.familyFrame ?: "")
                .into(ivMaleFamilyFrame)
            Glide.with(itemView.context).load(item.couple?.get(0)?.familyMedal ?: "")
                .into(ivMaleFamilyMedal)


            if (user.couple[1].uid == "0") {
                tvFemaleGender.visibility = View.GONE
                ivFemaleFamilyFrame.visibility = View.GONE
                ivFemaleFamilyMedal.visibility = View.GONE
            } else {
                tvFemaleNickname.visibility = View.VISIBLE
                tvFemaleGender.visibility = View.VISIBLE
                ivFemaleFamilyFrame.visibility = View.VISIBLE
                ivFemaleFamilyMedal.visibility = View.VISIBLE
                if (user.score == 0) {
                    tvDesc.visibility = View.GONE
                } else {
                    tvDesc.visibility = View.VISIBLE
                }
            }
            ImageLoader.getInstance().loadImage(
                ivFemaleAvatar.context, ivFemaleAvatar, user.couple[1].headPic,
                R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview
            )
            tvFemaleNickname.text = user.couple[1].nickname

            // This repeats the badge choice made above, so tvRankPosition ends the same; the only
            // new effect is the female avatar's border colour.
            when (getPosition()) {
                1 -> {
                    tvRankPosition.setBackgroundResource(R.drawable.icon_family_leadeboard_no2)
                    ivFemaleAvatar.setBorderColor(Color.parseColor("#BBC3FF"))
                }
                2 -> {
                    tvRankPosition.setBackgroundResource(R.drawable.icon_family_leadeboard_no3)
                    ivFemaleAvatar.setBorderColor(Color.parseColor("#E7A57E"))
                }
                else -> {
                    tvRankPosition.text = (getPosition() + 1).toString()
                    tvRankPosition.setBackgroundResource(0)
                    ivFemaleAvatar.setBorderColor(Color.parseColor("#DBDBDB"))
                }
            }
            val drawable2 = ivMaleAvatar.context.resources.getDrawable(
                R.drawable.icon_girl_social)
            drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
            // Unlike the male side, this uses the non-relative setter, so the icon is placed on
            // the left rather than at the layout-direction start.
            tvFemaleGender.setCompoundDrawables(drawable2, null, null, null)
            tvFemaleGender.setBackgroundResource(R.drawable.bg_user_female)
            tvFemaleGender.text = user.couple[1].age.toString()

            Glide.with(itemView.context).load(item.couple?.get(1)?.familyFrame ?: "")
                .into(ivFemaleFamilyFrame)
            Glide.with(itemView.context).load(item.couple?.get(1)?.familyMedal ?: "")
                .into(ivFemaleFamilyMedal)

            // The score is appended after a fixed label, and the text is written even when tvDesc
            // was hidden above.
            tvDesc.text = "恩爱值：" + user.score;
            tvDesc.setTextColor(Color.parseColor("#FF6E6A"))

            // Only position 1 gets the bg_rank4 drawable. Setting white otherwise resets any
            // recycled row that previously had it.
            if (position == 1) {
                containerView.setBackgroundResource(R.drawable.bg_rank4)
            } else {
                containerView.setBackgroundColor(AppUtils.getColor(R.color.white))
            }
        }

        /**
         * Assigned at the start of each bind and read later by the click listeners; a tap before
         * the first bind would hit an uninitialized lateinit.
         */
        private lateinit var user: LoveRankListBean

        /**
         * Runs once when the holder is created, so the listeners are not re-added on each bind.
         */
        init {
            rlMaleAvatar.setOnClickListener {
                // A tap while offline shows a toast and returns before the double-click check or
                // navigation runs.
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                // Navigation needs both a passing double-click check and a uid other than "0"; the
                // uid is converted with toString before being passed.
                if (!Utils.isFastDoubleClick() && user.couple[0].uid != "0") {
                    ProfileNavigator.openUserProfile(containerView.context, user.couple[0].uid.toString(), 0)
                }
            }
            rlFemaleAvatar.setOnClickListener {
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                // This is the same guard as the male side, but it reads the second couple entry of
                // whichever item was bound last.
                if (!Utils.isFastDoubleClick() && user.couple[1].uid != "0") {
                    ProfileNavigator.openUserProfile(containerView.context, user.couple[1].uid.toString(), 0)
                }
            }
        }


    }
}
