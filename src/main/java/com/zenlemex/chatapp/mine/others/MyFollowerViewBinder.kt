/*
 * Renders one followed or following user per RecyclerView row, showing nickname, signature, avatar
 * and a follow button whose state depends on the user's flags. The adapter creates each row's
 * ViewHolder through onCreateViewHolder, and onBindViewHolder hands it the shared adapter and the
 * current UserBean. Tapping the follow button sends an add or remove attention request through
 * FriendsRepository, bound to the activity's lifecycle. On success it changes the flags on that
 * same UserBean and asks the adapter to redraw only that row. The redraw runs bindUser again, so
 * the new flags decide which button shows. Tapping anywhere else on the row opens
 * OtherInfoActivity for that user.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.widgets.ClickTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yujianba.jiaoyou.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import lib.net.core.http.response.ApiResult
import tv.zenlemex.core.util.AppUtils

class MyFollowerViewBinder(private val context: BaseMFragmentActivity) : ItemViewBinder<UserBean,
        MyFollowerViewBinder.ViewHolder>() {

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(
        override val containerView: View,
        val context: BaseMFragmentActivity
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Holds the item from the latest bindUser; both click listeners read it, so a tap before
         * the first bind would throw an uninitialized-property error.
         */
        private lateinit var user: UserBean

        /**
         * Assigned by onBindViewHolder before every bindUser so that follow and unfollow can
         * redraw just their own row.
         */
        lateinit var adapter: MultiTypeAdapter

        private fun follow(user: UserBean, position: Int, view: View) {
            // The button stays disabled while the request is pending and is enabled again by
            // doOnComplete or doOnError, which blocks repeat taps from sending duplicate requests.
            view.isEnabled = false
            // AutoDispose disposes the subscription at the activity's ON_DESTROY, so a late
            // response does not touch views of a destroyed screen.
            FriendsRepository.getInstance().addAttention(user.uid)
                .doOnComplete { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<ApiResult>() {
                    override fun onNext(result: ApiResult) {
                        // A message from the server is shown when present; otherwise the fixed
                        // success string resource is used.
                        if (result.message.isNullOrEmpty()) {
                            AppUtils.showToast(R.string.person_focus_success)
                        } else {
                            AppUtils.showToastText(result.message)
                        }
                        // Both flags are set, so the redraw takes the mutualAtt branch of
                        // bindUser: btnFollow shows disabled and btnFollow2 is hidden.
                        user.isAttention = true
                        user.mutualAtt = true
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        private fun unfollow(user: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().removeAttention(user.uid)
                .doOnComplete { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<ApiResult>() {
                    override fun onNext(result: ApiResult) {
                        AppUtils.showToast(R.string.person_remove_focus_success)
                        // Only isAttention is cleared and mutualAtt stays as it was, so after the
                        // redraw the visible button still follows the old mutualAtt value.
                        user.isAttention = false
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        fun bindUser(user: UserBean) {
            this.user = user
            val tvUserName = containerView.findViewById<TextView>(AppIds.ViewIds.tvNickname)
            tvUserName.text = user.nickname
            val tvSignature = containerView.findViewById<TextView>(AppIds.ViewIds.tvBio)
            tvSignature.text = user.signature
            val ivAvatar = containerView.findViewById<CornerImageView>(AppIds.ViewIds.ivAvatar)
            ImageLoader.getInstance()
                .loadImage(context, ivAvatar, user.headPic, com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                    com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
            // Example: mutualAtt true shows btnFollow, disabled and without a listener; mutualAtt
            // false shows btnFollow2, enabled, and its tap then branches on isAttention.
            if (user.mutualAtt) {
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow).visibility = View.VISIBLE
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow2).visibility = View.GONE
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow).text = "互相关注"
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow).isEnabled = false
            } else {
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow2).visibility = View.VISIBLE
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow2).text = "关注"
                containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow2).isEnabled = true
            }
        }

        init {
            // adapterPosition is read at tap time rather than at bind time, so it matches the
            // row's place in the list at the moment of the tap.
            containerView.findViewById<ClickTextView>(AppIds.ViewIds.btnFollow2)
                .setOnClickListener(View.OnClickListener { view ->
                    if (user.isAttention) {
                        unfollow(user, adapterPosition, view)
                    } else {
                        follow(user, adapterPosition, view)
                    }
                })
            containerView.setOnClickListener(View.OnClickListener { view -> OtherInfoActivity.start(context, user.uid) })
        }
    }

    override fun onBindViewHolder(holder: MyFollowerViewBinder.ViewHolder, item: UserBean) {
        // The adapter is set before bindUser so that callbacks started from this row can redraw
        // it.
        holder.adapter = adapter
        holder.bindUser(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyFollowerViewBinder.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val root = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(root, context)
    }
}
