/*
 * Shows FamilyInviteModel items as rows of a multitype RecyclerView list, each built from
 * item_family_invite_focus. onCreateViewHolder passes the activity and the click callback to each
 * ViewHolder, and onBindViewHolder hands the model to bind. bind fills in the avatar, the nickname
 * and a gender badge that shows the age. Each holder keeps the last model it was given, so a tap
 * on the row passes that model to block.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.model.FamilyInviteModel
import com.yujianba.jiaoyou.R
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_invite_focus.*
import me.drakeet.multitype.ItemViewBinder

class FamilyInviteFollowingViewBinder(
    private val context: BaseMFragmentActivity,
    val block: (FamilyInviteModel) -> Unit
) : ItemViewBinder<FamilyInviteModel, FamilyInviteFollowingViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, user: FamilyInviteModel) {
        holder.bind(user)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_family_invite_focus, parent, false)
        return ViewHolder(root, context, block)
    }

    @ContainerOptions(
        cache = CacheImplementation.SPARSE_ARRAY
    )
    inner class ViewHolder(override val containerView: View,
                           val context: BaseMFragmentActivity,
                           val block: (FamilyInviteModel) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Null until the first bind, so a click before then does nothing.
         */
        private var data: FamilyInviteModel? = null

        init {
            // The listener is set once per holder and reads data at click time, so a recycled row
            // reports whichever model was bound most recently.
            containerView.setOnClickListener {
                data?.also(block)
            }
        }

        fun bind(data: FamilyInviteModel) {
            this.data = data
            ImageLoader.getInstance().newBuilder()
                .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                .error(R.drawable.tuhao_baview_tuhao_bgview)
                .url(data.headPic)
                .into(containerView.getContext(), ivHeadPic)

            tvNickName.text = data.nickname

            // Only sex == 1 picks the male icon and background; any other value, unknown ones
            // included, gets the female pair.
            val boy = data.sex == 1
            val sexIcon = if (boy) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val sexBg = if (boy) R.drawable.bg_user_male else R.drawable.bg_user_female
            val sexDrawable = containerView.getContext().resources.getDrawable(sexIcon)
            val sexBgDrawable = containerView.getContext().resources.getDrawable(sexBg)
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height here.
            sexDrawable.setBounds(0, 0, sexDrawable.minimumWidth, sexDrawable.minimumHeight)
            tvGender
                .setCompoundDrawables(sexDrawable, null, null, null)
            tvGender
                .setBackgroundDrawable(sexBgDrawable)
            tvGender.text = data.age.toString()
        }
    }
}
