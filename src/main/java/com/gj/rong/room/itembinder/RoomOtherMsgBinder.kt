/*
 * Binds other-side room message bubbles: onCreateViewHolder inflates message_others into a
 * RoomOtherMsgHolder, and onBindViewHolder passes each message with its predecessor from the list
 * given to setMessages.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import d.h.b.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 房间消息 左消息气泡
 */
class RoomOtherMsgBinder(
                         val onMsgClickListener: RoomMessageHolderBase.MsgClickListener?,
                         val onMsgListener: RoomMessageHolderBase.MsgListener,
                         val roomType: Int,
                         val mActivity: Activity) : ItemViewBinder<Any, RoomOtherMsgHolder>() {

    override fun onBindViewHolder(holder: RoomOtherMsgHolder, message: Any) {
        val position = getPosition(holder)
        val preMessage: Any?
        if (position <= 0 || messages == null || messages!!.size < position) {
            preMessage = null
        } else {
            preMessage = messages!![position - 1]
        }
        holder.bindMessage(message,preMessage,true,mActivity)
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomOtherMsgHolder {
        return RoomOtherMsgHolder(inflater.inflate(R.layout.message_others, parent, false), onMsgClickListener, onMsgListener,roomType)
    }

    private var messages: List<Any>? = null

    /**
     * Until a non-null list is set here, every bind gets a null previous message.
     */
    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }

}
