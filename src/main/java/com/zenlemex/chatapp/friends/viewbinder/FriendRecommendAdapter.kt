/*
 * Binds one row of the recommend list: the signature with a fallback, the display name, the status
 * icon, an age line whose format depends on sex and profile fields, a video view and the avatar.
 * The video view is compared with VideoPlayerManager's current video, so a row shows it only when
 * the two match. The base adapter supplies the data, the holders and the click handling, and calls
 * bindItem for each row.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import com.gj.basemodule.utils.DisplayNameResolver
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.yujianba.jiaoyou.R
import kotlinx.android.synthetic.main.item_user_recommend_list.*
import tv.zenlemex.core.util.AppUtils

class FriendRecommendAdapter : FriendsListBaseAdapter() {
    override fun getLayoutId(): Int = R.layout.item_user_recommend_list

    override fun bindItem(holder: DataHolder, i: Int, userBean: FriendsUserBean) {
        // Null and empty signatures both fall back to the string resource.
        holder.tvSignature
                .text = if (userBean.signature.isNullOrEmpty()) {
            AppUtils.getContext().getString(R.string.make_friend_with_me)
        } else {
            userBean.signature
        }

        holder.tvNickname.text = DisplayNameResolver.resolveUserDisplayName(userBean.nickname, userBean.remark)

        holder.ivStatus.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE

        // The branches are tried in order: sex 1 with a non-empty baseInfoLabel uses the label
        // format, and sex 2 with a non-zero height uses the height format. Anything else gets the
        // age-only format, for example sex 1 with no label, sex 2 with height 0, or any other sex
        // value.
        if (!userBean.baseInfoLabel.isNullOrEmpty() && userBean.sex == 1) {
            holder.tvGender
                    .text = AppUtils.getString(
                    R.string.friend_filter_age_desc_single_constellation,
                    userBean.age,
                    userBean.baseInfoLabel
            )
        } else if (userBean.height != 0 && userBean.sex == 2) {
            holder.tvGender
                    .text = AppUtils.getString(
                    R.string.friend_filter_age_desc_single_constellation1,
                    userBean.age,
                    userBean.height
            )
        } else {
            holder.tvGender
                    .text = AppUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)
        }
        // The view is visible only when the row has a non-empty video equal to the current one.
        // Every other row is set GONE explicitly, so a recycled holder does not keep it shown.
        if (userBean.video.isNullOrEmpty()) {
            holder.videoView.visibility = View.GONE
        } else {
            holder.videoView.visibility = if (userBean.video != VideoPlayerManager.getCurrentVideo())
                View.GONE
            else View.VISIBLE
        }

        ImageLoader.getInstance().load(holder.containerView.context,
                holder.ivAvatar,
                userBean.headPic,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
    }
}
