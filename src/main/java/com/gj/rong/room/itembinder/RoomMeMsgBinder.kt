/*
 * Binds own-side room message bubbles for a multitype list: onCreateViewHolder inflates message_me
 * into a RoomMeMsgHolder, and onBindViewHolder pairs each message with the item before it from the
 * list stored by setMessages.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import d.h.b.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 房间消息 右消息气泡
 */
class RoomMeMsgBinder(private val onMsgClickListener: RoomMessageHolderBase.MsgClickListener?,
                      private val errorIconClickListener: RoomMeMsgHolder.ErrorIconClickListener,
                      val onMsgListener: RoomMessageHolderBase.MsgListener,
                      private val roomType: Int, val mActivity: Activity
) : ItemViewBinder<Any, RoomMeMsgHolder>() {

    override fun onBindViewHolder(holder: RoomMeMsgHolder, message: Any) {
        //计算当前的item显示位置
        val position = getPosition(holder)
        //取当前的前一条item数据
        val preMessage: Any?
        if (position <= 0 || messages == null || messages!!.size < position) {   //没有前一条item数据
            preMessage = null
        } else {
            //获取的集合前一条item数据
            preMessage = messages!![position - 1]
        }
        // false marks the right-side bubble; RoomOtherMsgBinder passes true here.
        holder.bindMessage(message,preMessage,false,mActivity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomMeMsgHolder {
        return RoomMeMsgHolder(inflater.inflate(R.layout.message_me, parent, false), errorIconClickListener, onMsgClickListener,onMsgListener,roomType)
    }

    private var messages: List<Any>? = null

    //设置集合，用于获取前一条item数据
    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }

}
