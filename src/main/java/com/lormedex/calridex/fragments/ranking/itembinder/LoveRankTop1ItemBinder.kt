/*
 * Renders the first-place entry of the sweet-love ranking as an item in a multitype RecyclerView
 * list. The adapter calls onCreateViewHolder to inflate item_love_rank_top1, then onBindViewHolder
 * to pass each LoveRankTop1 to ViewHolder.bind. bind hides the whole block when there is no
 * first-place pair; otherwise bindCouple fills two mirrored halves. The pair's couple entry at
 * position 0 goes into the male-side views and position 1 into the female-side views: avatar,
 * nickname, gender tag with age, family frame and medal. Each avatar opens that user's profile,
 * behind a network check and a fast-click filter, and does nothing for uid "0".
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.model.LoveRankListBean
import com.lormedex.calridex.model.LoveRankTop1
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_love_rank_top1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

/**
 * DESC  : 甜蜜榜第1名item的binder
 */
class LoveRankTop1ItemBinder : ItemViewBinder<LoveRankTop1, LoveRankTop1ItemBinder.ViewHolder>() {
    /**
     * Delegates to the holder, so all view logic stays in ViewHolder and rebinding a recycled
     * holder simply overwrites the previous data.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: LoveRankTop1) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val root = inflater.inflate(R.layout.item_love_rank_top1, parent, false)
        return ViewHolder(root)
    }

    /**
     * Implements LayoutContainer so the synthetic view properties such as rlTop1 resolve against
     * containerView.
     */
    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        private var top1: LoveRankTop1? = null

        fun bind(data: LoveRankTop1) {
            top1 = data
            val couple = data.no1
            // Holders are recycled, so both branches set rlTop1's visibility; setting it only in
            // one branch would leave a stale state from an earlier item.
            if (couple != null) {
                rlTop1.visibility = View.VISIBLE
                bindCouple(couple)
            } else {
                rlTop1.visibility = View.GONE
            }
        }

        /**
         * Expects the pair's couple entries at positions 0 and 1, both read through safe calls on
         * each access.
         */
        private fun bindCouple(couple: LoveRankListBean?) {
            tvHeroicValue.text = "恩爱值：" + couple?.score
            ImageLoader.getInstance().loadImage(
                ivMaleAvatar1.context,
                ivMaleAvatar1,
                couple?.couple?.get(0)?.headPic,
                R.drawable.tuhao_baview_tuhao_bgview,
                R.drawable.tuhao_baview_tuhao_bgview
            )
            tvMaleNickname1.text = couple?.couple?.get(0)?.nickname
            // A uid of "0" hides the gender tag, family frame and medal. The else branch makes
            // them visible again, which a recycled holder needs after binding a uid "0" pair.
            if (couple?.couple?.get(0)?.uid == "0") {
                tvMaleGender1.visibility = View.GONE
                ivMaleFamilyFrame.visibility = View.GONE
                ivMaleFamilyMedal.visibility = View.GONE
            } else {
                tvMaleNickname1.visibility = View.VISIBLE
                tvMaleGender1.visibility = View.VISIBLE
                ivMaleFamilyFrame.visibility = View.VISIBLE
                ivMaleFamilyMedal.visibility = View.VISIBLE
            }
            // A new listener replaces the old one on every bind, so the lambda always captures the
            // couple of the current item.
            ivMaleAvatar1.setOnClickListener {
                // The network check runs first and returns early with a toast, so the double-click
                // filter is only consulted when navigation could proceed.
                if (!NetworkUtil.isNetworkAvailable(ivMaleAvatar1.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (!Utils.isFastDoubleClick()) {
                    // uid "0" is a placeholder without a profile
                    if (!couple?.couple?.get(0)?.uid.equals("0")) {
                        ProfileNavigator.openUserInfo(
                            ivMaleAvatar1.context, couple?.couple?.get(0)?.uid.toString(),
                            0
                        )
                    }
                }
            }
            // Only sex "1" picks the boy icon and male background; any other value, including
            // null, falls into the girl-styled branch.
            if (couple?.couple?.get(0)?.sex == "1") {
                val drawable =
                    ivMaleAvatar1.context.resources.getDrawable(R.drawable.icon_boy_social)
                // Bounds must be set by hand because the setCompoundDrawables calls draw with the
                // drawable's existing bounds; a drawable with empty bounds would not show.
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                );
                tvMaleGender1.setCompoundDrawablesRelative(drawable, null, null, null)
                tvMaleGender1.setBackgroundResource(R.drawable.bg_user_male)
                // A null age gives null text, which TextView shows as empty.
                tvMaleGender1.text = couple?.couple?.get(0)?.age?.toString()
            } else {
                val drawable =
                    ivMaleAvatar1.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                );
                tvMaleGender1.setCompoundDrawables(drawable, null, null, null)
                tvMaleGender1.setBackgroundResource(R.drawable.bg_user_female)
                tvMaleGender1.text = couple?.couple?.get(0)?.age?.toString()
            }
            // Issuing a Glide load for the view on each bind cancels any earlier request for that
            // view. The elvis replaces a missing URL so load never gets null.
            Glide.with(itemView.context).load(couple?.couple?.get(0)?.familyFrame ?: "")
                .into(ivMaleFamilyFrame)
            Glide.with(itemView.context).load(couple?.couple?.get(0)?.familyMedal ?: "")
                .into(ivMaleFamilyMedal)
            // The female-side half repeats the male-side steps on the entry at position 1, with
            // the same placeholder drawable for both image arguments.
            ImageLoader.getInstance().loadImage(
                ivFemaleAvatar1.context,
                ivFemaleAvatar1,
                couple?.couple?.get(1)?.headPic,
                R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview
            )
            tvFemaleNickname1.text = couple?.couple?.get(1)?.nickname
            // As on the male side, the else branch restores visibility hidden by an earlier uid
            // "0" bind of this recycled holder.
            if (couple?.couple?.get(1)?.uid == "0") {
                tvFemaleGender1.visibility = View.GONE
                ivFemaleFamilyFrame.visibility = View.GONE
                ivFemaleFamilyMedal.visibility = View.GONE
            } else {
                tvFemaleNickname1.visibility = View.VISIBLE
                tvFemaleGender1.visibility = View.VISIBLE
                ivFemaleFamilyFrame.visibility = View.VISIBLE
                ivFemaleFamilyMedal.visibility = View.VISIBLE
            }

            // This is the same guard sequence as the male avatar: network check with toast,
            // fast-click filter, then a uid "0" skip before opening the profile.
            ivFemaleAvatar1.setOnClickListener {
                if (!NetworkUtil.isNetworkAvailable(ivFemaleAvatar1.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (!Utils.isFastDoubleClick()) {
                    if (!couple?.couple?.get(1)?.uid.equals("0")) {
                        ProfileNavigator.openUserInfo(
                            ivFemaleAvatar1.context, couple?.couple?.get(1)?.uid.toString(),
                            0
                        )
                    }
                }
            }
            // Gender styling follows the entry's sex value, not its side, so a position-1 entry
            // with sex "1" gets the boy icon and male background.
            if (couple?.couple?.get(1)?.sex == "1") {
                val drawable =
                    ivFemaleAvatar1.context.resources.getDrawable(R.drawable.icon_boy_social)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                );
                tvFemaleGender1.setCompoundDrawablesRelative(drawable, null, null, null)
                tvFemaleGender1.setBackgroundResource(R.drawable.bg_user_male)
                tvFemaleGender1.text = couple?.couple?.get(1)?.age?.toString()
            } else {
                val drawable =
                    ivFemaleAvatar1.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                );
                tvFemaleGender1.setCompoundDrawables(drawable, null, null, null)
                tvFemaleGender1.setBackgroundResource(R.drawable.bg_user_female)
                tvFemaleGender1.text = couple?.couple?.get(1)?.age?.toString()
            }
            // The frame and medal load unconditionally. For a uid "0" entry the views stay hidden
            // but still receive the image.
            Glide.with(itemView.context).load(couple?.couple?.get(1)?.familyFrame ?: "")
                .into(ivFemaleFamilyFrame)
            Glide.with(itemView.context).load(couple?.couple?.get(1)?.familyMedal ?: "")
                .into(ivFemaleFamilyMedal)
        }
    }
}
