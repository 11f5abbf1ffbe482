/*
 * Binds another user's bubble on top of the base bubble, adding a name label filled from the
 * message payload.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMMessage
import d.h.b.R

/** Another user's bubble in a room: their name above the text; a tap on it goes to msgListener. */
class RoomOtherMsgHolder(itemView: View,
                         msgClickListener: RoomMessageHolderBase.MsgClickListener?,
                         msgListener: RoomMessageHolderBase.MsgListener,
                         roomType: Int) : RoomMessageHolderBase(itemView, msgClickListener, msgListener, roomType) {

    private val tvName: TextView = itemView.findViewById(R.id.tvMsgName)

    override fun bindMessage(message: Any, preMessage: Any?, isOther: Boolean, activity: Activity) {
        super.bindMessage(message, preMessage, isOther, activity)
        val msg = message as? V2TIMMessage ?: return
        // The payload's top-level user is tried first, then extra.user. Without either, or without
        // a nickname, the raw sender id is shown.
        val user = content(msg)?.let { it.user ?: it.extra?.user }
        tvName.text = user?.nickname ?: msg.sender
        tvName.setOnClickListener { msgListener.onUserClick(msg.sender) }
    }
}
