/*
 * Binds the sender's own bubble. The time and text come from the base class, and this holder adds
 * an error icon that shows only for a message whose status is send-fail. A tap on the icon passes
 * the message to errorIconClickListener.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.tencent.imsdk.v2.V2TIMMessage
import d.h.b.R

/** My bubble in a room: a message that failed to send shows the error icon, which resends on a tap. */
class RoomMeMsgHolder(itemView: View,
                      private val errorIconClickListener: ErrorIconClickListener,
                      msgClickListener: RoomMessageHolderBase.MsgClickListener?,
                      msgListener: RoomMessageHolderBase.MsgListener,
                      roomType: Int) : RoomMessageHolderBase(itemView, msgClickListener, msgListener, roomType) {

    /** Hears a tap on the error icon of a message that failed to send. */
    interface ErrorIconClickListener {
        fun onErrorIconClick(message: V2TIMMessage)
    }

    private val ivError: ImageView = itemView.findViewById(R.id.ivMsgError)

    override fun bindMessage(message: Any, preMessage: Any?, isOther: Boolean, activity: Activity) {
        super.bindMessage(message, preMessage, isOther, activity)
        val msg = message as? V2TIMMessage ?: return
        val failed = msg.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
        ivError.visibility = if (failed) View.VISIBLE else View.GONE
        // failed is captured at bind time, so a tap acts on the status seen then. A message whose
        // status changes keeps the old tap behavior until the list binds it again.
        ivError.setOnClickListener { if (failed) errorIconClickListener.onErrorIconClick(msg) }
    }
}
