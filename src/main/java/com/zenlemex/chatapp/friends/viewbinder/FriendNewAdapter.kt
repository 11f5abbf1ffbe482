/*
 * Binds one row of the new-user friend list, filling the name, the age line, the status icon and
 * the avatar from a FriendsUserBean. The base adapter owns the data list, creates the holders and
 * wires the row click, then calls bindItem for each position.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import com.gj.basemodule.utils.DisplayNameResolver
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.yujianba.jiaoyou.R
import kotlinx.android.synthetic.main.item_user_new_list.*
import tv.zenlemex.core.util.AppUtils

class FriendNewAdapter : FriendsListBaseAdapter() {
    override fun getLayoutId(): Int = R.layout.item_user_new_list

    override fun bindItem(holder: DataHolder, i: Int, userBean: FriendsUserBean) {
        holder.tvNickname.text = DisplayNameResolver.resolveUserDisplayName(userBean.nickname, userBean.remark)
        holder.tvGender
                .text = AppUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)

        // Both branches set visibility on every bind, because holders are recycled and would
        // otherwise keep the icon state of an earlier row.
        holder.ivStatus.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE

        ImageLoader.getInstance().load(holder.containerView.context,
                holder.ivAvatar,
                userBean.headPic,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
    }
}
