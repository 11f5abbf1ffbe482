/*
 * Binds one join-application row of a multitype list: the avatar through ImageLoader, the
 * nickname, the reason, and a status text that serves as the accept button. A tap on that text
 * goes to the accept callback supplied by the list's owner.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.yujianba.jiaoyou.R
import com.zenlemex.chatapp.model.FamilyMemberModel
import me.drakeet.multitype.ItemViewBinder

/** A join application: who, why, and accept (status 0) or its outcome (1 accepted, 2 refused). */
class FamilyApplyItemBinder(val accept: (FamilyMemberModel) -> Unit) :
    ItemViewBinder<FamilyMemberModel, FamilyApplyItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_family_apply, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivHeadPic, item.headPic)
        holder.tvNickName.text = item.nickname
        holder.tvReason.text = item.reason
        // 0 shows the accept text, 1 shows accepted, and any other value, unknown ones included,
        // shows refused.
        holder.tvAccept.text = when (item.status) {
            0 -> "同意"
            1 -> "已同意"
            else -> "已拒绝"
        }
        holder.tvAccept.isEnabled = item.status == 0
        // The listener is set on every bind because holders are reused; a disabled view ignores
        // taps, so only status 0 reaches accept.
        holder.tvAccept.setOnClickListener { accept(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHeadPic: ImageView = view.findViewById(R.id.ivHeadPic)
        val tvNickName: TextView = view.findViewById(R.id.tvNickName)
        val tvReason: TextView = view.findViewById(R.id.tvReason)
        val tvAccept: TextView = view.findViewById(R.id.tvAccept)
    }
}
