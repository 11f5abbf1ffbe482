/*
 * Binds FamilyMemberModel rows of a multitype list to the item_family_member layout. The binder
 * hands its type string and block callback to each ViewHolder it creates, and bindData fills the
 * avatar, medal, name, role badge, contribution, signature and sex/age pill. type and the viewer's
 * rank decide whether taps call block or open another user's profile. In "transferPatriarch" mode
 * the more button is hidden and a row tap calls block; otherwise the more button shows only when
 * hostIdentity outranks the member's identity, and a row tap opens the profile.
 */
package com.zenlemex.chatapp.widgets.item

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.yujianba.jiaoyou.R
import com.gj.basemodule.image.ImageLoader as ImageRequestManager
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_member.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * desc：家族成员列表
 */
class FamilyMemberItemBinder(val type: String, val block: (familyMember: FamilyMemberModel) -> Unit) : ItemViewBinder<FamilyMemberModel, FamilyMemberItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val root = inflater.inflate(R.layout.item_family_member, parent, false)
        return ViewHolder(root, type, block)
    }

    /**
     * Caches the synthetic view lookups in a sparse array per holder, so each bind does not repeat
     * findViewById.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val type: String, val block: (familyMember: FamilyMemberModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(data: FamilyMemberModel) {
            // The viewer's hostIdentity must outrank the member's identity: 1 outranks everyone
            // but 1, 4 outranks everyone but 1 and 4, and 5 outranks everyone but 1, 4 and 5. For
            // example, host 4 with member 5 shows the more button, while host 5 with member 4
            // hides it.
            val isFamilyMaster: Boolean = data.hostIdentity == 1 && data.identity != 1
            val isDeputyFamilyMaster: Boolean = data.hostIdentity == 4 && data.identity != 1 && data.identity != 4
            val isElder: Boolean = data.hostIdentity == 5 && data.identity != 1 && data.identity != 4 && data.identity != 5
            if ("transferPatriarch" == type) {
                rlMore.visibility = View.GONE
            } else if (!isFamilyMaster && !isDeputyFamilyMaster && !isElder) {
                rlMore.visibility = View.GONE
            } else {
                rlMore.visibility = View.VISIBLE
                // The listener is set only in this branch, so block is reachable from the more
                // button only for members the viewer outranks.
                rlMore.setOnClickListener { block(data) }
            }
            //头像
            ImageRequestManager.getInstance().newRequest()
                    .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                    .error(R.drawable.tuhao_baview_tuhao_bgview)
                    .load(data.headPic)
                    .into(containerView.context, ivHeadPic)

            //勋章
            Glide.with(AppUtils.getContext())
                    .load(data.familyMedal)
                    .into(ivFamilyMedal)

            //名字
            tvMemName.text = data.nickname

            //身份标识
            when (data.identity) {
                // For identity 1 an empty familyFrame shows the default border; otherwise the
                // border is hidden and the frame image is loaded in its place.
                1 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_zz)
                    if (data.familyFrame.isNullOrEmpty()) {
                        ivHostBorder.visibility = View.VISIBLE
                    } else {
                        ivHostBorder.visibility = View.GONE
                        ImageLoader.getInstance().loadImage(AppUtils.getContext(), ivFamilyFrame, data.familyFrame)
                    }
                    tvType.text = "族长"
                }
                // Identities 4, 5 and 3 always hide the border and load familyFrame as given.
                4 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_sf_fzz)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "副族长"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
                5 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_sf_zl)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "长老"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
                3 -> {
                    ivHostIcon.visibility = View.GONE
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "成员"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
            }

            //显示成员Type
            if (data.isShowLabel) {
                // isShowLabel is applied after the when block, so it decides visibility for
                // whatever role text was set above.
                tvType.visibility = View.VISIBLE
            } else {
                tvType.visibility = View.GONE
            }

            // Contribution is formatted through the family_user_contribute string resource.
            tvContribute.text = AppUtils.getString(R.string.family_user_contribute, data.contribute)
            tvFamilyMemCount.text = data.signature

            // Only sex value 1 selects the male icon and background; any other value falls to the
            // female ones.
            val iconSex = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val bgSex = if (data.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female
            val driSex: Drawable = containerView.context.getResources().getDrawable(iconSex)
            val driSexBg: Drawable = containerView.context.getResources().getDrawable(bgSex)

            // setCompoundDrawables uses the drawable's bounds, so without this call the icon would
            // have zero size.
            driSex.setBounds(0, 0, driSex.minimumWidth, driSex.minimumHeight)
            tvAge?.setCompoundDrawables(driSex, null, null, null)
            tvAge?.setBackgroundDrawable(driSexBg)


            tvAge?.text = data.age.toString()

            containerView.setOnClickListener {
                // Repeated taps inside the fast-click window are dropped.
                if (AppUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // In transfer mode the whole row passes the member to block; in all other modes it
                // routes to the profile page with uid as USER_ID.
                if ("transferPatriarch" == type) {
                    block(data)
                } else {
                    ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", data.uid).navigation()
                }

            }
        }
    }
}
