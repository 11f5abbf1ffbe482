/*
 * Draws one row of a rich or charm user ranking in a multitype list and opens that user's profile
 * when the row is tapped. The binder inflates the row layout and hands each item, its layout
 * position and the binder's nameType to ViewHolder.bindData. bindData stores the item in `user`,
 * which the click listener set up once in init reads later, so a row must be bound before it is
 * tapped. It then sets view visibility from the uid and score, the avatar, the rank badge or
 * number, the gender and age badge, the score label, the row background and the family frame and
 * medal. Holders are reused for other items, so most branches set both the shown and the hidden
 * state of a view.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.graphics.Color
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
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

/**
 * nameType is a public var and is read on every bind, so changing it affects only rows bound after
 * the change; "charm" and "rich" are the values bindData acts on.
 */
class RichCharmRankNormalItemBinder(var nameType: String?) : ItemViewBinder<RichCharmRankListBean, RichCharmRankNormalItemBinder.ViewHolder>() {

    override fun onBindViewHolder(
            holder: ViewHolder,
            item: RichCharmRankListBean
    ) {
        // layoutPosition arrives as bindData's `position` parameter, which only the row background
        // check uses.
        holder.bindData(item, holder.layoutPosition, nameType)
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ViewHolder {
        // Passing false as the last argument lets RecyclerView attach the row itself while the
        // parent still supplies layout params.
        val root = inflater.inflate(R.layout.item_rcl_rank2_normal, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by every bindData call and read by the click listener, so a tap always acts on the
         * item most recently bound to this holder.
         */
        private lateinit var user: RichCharmRankListBean

        init {
            containerView.setOnClickListener {
                // The network check runs before the double-click guard, so tapping while offline
                // shows a toast and never opens a profile.
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    AppUtils.showToast(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                // A uid of "0" marks a row with no real user, and tapping it does nothing.
                if (!Utils.isFastDoubleClick() && user.uid != "0") {
                    ProfileNavigator.openUserPage(containerView.context, user.uid.toString(), 0)
                }
            }
        }

        fun bindData(
                data: RichCharmRankListBean,
                position: Int,
                nameType: String?
        ) {
            user = data
            // For a uid "0" row the gender, family frame and medal are hidden, and the score
            // label's visibility is left as it was.
            if (data.uid == "0") {
                containerView.findViewById<TextView>(R.id.tvGender).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivFamilyFrame).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivFamilyMedal).visibility = View.GONE
            } else {
                // These views are shown again explicitly because a reused holder may have hidden
                // them while bound to a uid "0" row.
                containerView.findViewById<TextView>(R.id.tvNickname).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvGender).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivFamilyFrame).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivFamilyMedal).visibility = View.VISIBLE
                val score = data.score
                // A score of 0 hides the score label entirely, so for example a user with 0 charm
                // shows no "0" value.
                if (score == 0) {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                } else {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
                }
            }
            ImageLoader.getInstance().loadImage(
                    containerView.findViewById<ImageView>(R.id.ivAvatar).context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    data.headPic,
                    R.drawable.tuhao_baview_tuhao_bgview,
                    R.drawable.tuhao_baview_tuhao_bgview
            )
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname

            // Rank styling follows the holder's own position, not the passed layout position
            containerView.findViewById<TextView>(R.id.tvRankPosition).text = ""
            // Index 1 gets the second-place icon and index 2 the third-place icon, with no number
            // text. Any other index, including 0, shows position plus one: index 0 shows "1" and
            // index 5 shows "6", with a grey border.
            when (this.position) {
                1 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no2)
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(
                            Color.parseColor("#BBC3FF")
                    )
                }
                2 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no3)
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(
                            Color.parseColor("#E7A57E")
                    )
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).text = (this.position + 1).toString()
                    // Clears any rank icon left on this reused view by an earlier row at index 1
                    // or 2.
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(0)
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(
                            Color.parseColor("#DBDBDB")
                    )
                }
            }
            // Only sex "1" gets the male badge. Every other value, including null, gets the female
            // badge.
            if (user.sex == "1") {
                val drawable =
                        containerView.findViewById<ImageView>(R.id.ivAvatar).context.resources.getDrawable(
                                R.drawable.icon_boy_social
                        )
                // The bounds are set first because setCompoundDrawables and
                // setCompoundDrawablesRelative draw the drawable at its own bounds.
                drawable.setBounds(
                        0, 0, drawable.minimumWidth, drawable.minimumHeight
                )
                containerView.findViewById<TextView>(R.id.tvGender).setCompoundDrawablesRelative(
                        drawable, null, null, null
                )
                containerView.findViewById<TextView>(R.id.tvGender).setBackgroundResource(R.drawable.bg_user_male)
                containerView.findViewById<TextView>(R.id.tvGender).text = user.age.toString()
            } else {
                val drawable =
                        containerView.findViewById<ImageView>(R.id.ivAvatar).context.resources.getDrawable(
                                R.drawable.icon_girl_social
                        )
                drawable.setBounds(
                        0, 0, drawable.minimumWidth, drawable.minimumHeight
                )
                containerView.findViewById<TextView>(R.id.tvGender).setCompoundDrawables(
                        drawable, null, null, null
                )
                containerView.findViewById<TextView>(R.id.tvGender).setBackgroundResource(R.drawable.bg_user_female)
                containerView.findViewById<TextView>(R.id.tvGender).text = user.age.toString()
            }

            // Any other nameType, or null, leaves the label's text and colour as they were last
            // set on this view.
            when (nameType) {
                "charm" -> {
                    containerView.findViewById<TextView>(R.id.tvDesc).text =
                            "魅力值：" + user.score.toString()
                    containerView.findViewById<TextView>(R.id.tvDesc).setTextColor(Color.parseColor("#B250E5"))
                }
                "rich" -> {
                    containerView.findViewById<TextView>(R.id.tvDesc).text =
                            "豪气值：" + user.score.toString()
                    containerView.findViewById<TextView>(R.id.tvDesc).setTextColor(Color.parseColor("#C69050"))
                }
            }
            // Here `position` is the parameter (the layout position), which shadows the holder
            // property used for the rank badge above. Only layout position 1 gets the bg_rank4
            // background, and every other row is reset to white.
            if (position == 1) {
                containerView.setBackgroundResource(R.drawable.bg_rank4)
            } else {
                containerView.setBackgroundColor(AppUtils.getColor(R.color.white))
            }

            // A null frame or medal URL is passed as "" rather than null, and the result is loaded
            // into the same image view on every bind.
            Glide.with(itemView.context).load(data.familyFrame ?: "")
                    .into(containerView.findViewById<ImageView>(R.id.ivFamilyFrame))
            Glide.with(itemView.context).load(data.familyMedal ?: "")
                    .into(containerView.findViewById<ImageView>(R.id.ivFamilyMedal))
        }
    }

}
