/*
 * Renders one ranking entry in a multitype RecyclerView list: the binder inflates the item layout
 * and hands each RankUserBean to its ViewHolder, which fills in the avatar, nickname, rank number,
 * gender-and-age badge, signature and real-person badge. When the bean's giftHide flag is set, the
 * holder hides the personal details and a tap does not open the profile. The click listener is
 * attached once per holder and reads whichever bean bind stored last, so bind must run before any
 * tap.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.model.RankUserBean
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank4_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

class GRTotalRankNormalItemBinder : ItemViewBinder<RankUserBean, GRTotalRankNormalItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: RankUserBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_gr_rank4_normal, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * This is replaced on every bind because holders are recycled, and it must be set before
         * the click listener runs, since reading an uninitialized lateinit throws.
         */
        private lateinit var user: RankUserBean

        init {
            // The guards run in order: a tap while offline only shows a toast, rapid repeat taps
            // are dropped, and hidden users never navigate.
            containerView.setOnClickListener {
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                if (!user.giftHide)
                    ProfileNavigator.openUserProfile(containerView.context, user.userId.toString(), 0)
            }
        }

        fun bind(data: RankUserBean) {
            user = data
            if(user.giftHide){
                tvDesc.visibility = View.GONE
                tvGender.visibility = View.GONE
                ivRealPeople.visibility = View.GONE
            }else {
                tvNickname.visibility = View.VISIBLE
                tvGender.visibility = View.VISIBLE
                // In the visible branch, a null or empty signature hides the description line.
                if(user.signature != null ) {
                    if (!TextUtils.isEmpty(user.signature)) {
                        tvDesc.visibility = View.VISIBLE
                    } else {
                        tvDesc.visibility = View.GONE
                    }
                }else{
                    tvDesc.visibility = View.GONE
                }
            }
            ImageLoader.getInstance().loadImage(ivAvatar.context, ivAvatar,
                user.headPic, R.drawable.tuhao_baview_tuhao_bgview,
                R.drawable.tuhao_baview_tuhao_bgview)

            tvNickname.text = user.nickname
            // displayed rank is the adapter position offset by 3
            tvRankPosition.text = (position + 3).toString()


            // The real-person badge shows only when the user is real and not hidden.
            if (user.isRealPerson) {
                if(!user.giftHide){
                    ivRealPeople.visibility = View.VISIBLE
                }else{
                    ivRealPeople.visibility = View.GONE
                }
            } else {
                ivRealPeople.visibility = View.GONE
            }
            // Only sex 1 gets the boy icon and male background; every other value, including 0,
            // gets the girl styling.
            if(user.sex == 1) {
                var drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_boy_social)
                // Bounds must be set because the setCompoundDrawables variants draw with the
                // drawable's existing bounds, which are empty on a freshly fetched drawable.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = user.age.toString()
            }else{
                var drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                tvGender.setCompoundDrawables(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = user.age.toString()
            }
            // This is set even when tvDesc is hidden, so a null signature clears stale text left
            // in a recycled row.
            tvDesc.text = user.signature
        }
    }
}
