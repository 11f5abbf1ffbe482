/*
 * Base view holder for room chat rows, holding the time label and content text shared by both
 * kinds of bubble. Subclasses override bindMessage, call it first and then bind their own views,
 * using content to read the payload. Each bind replaces the click listeners, so a recycled holder
 * acts on the message it was last bound to.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.conversations.ConversationHelper
import com.gj.rong.message.CustomerMessage
import com.tencent.imsdk.v2.V2TIMMessage
import d.h.b.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A room chat bubble (a V2TIMMessage carrying the chat's CustomerMessage): the time, shown for the
 * first message and after a gap of more than five minutes from the previous one, and the text. A
 * tap on the text goes to msgClickListener (none: nothing happens).
 */
abstract class RoomMessageHolderBase(itemView: View,
                                     private val msgClickListener: MsgClickListener?,
                                     protected val msgListener: MsgListener,
                                     val roomType: Int) : RecyclerView.ViewHolder(itemView) {

    /** Hears a tap on a message's bubble. */
    interface MsgClickListener {
        fun onMsgClick(message: V2TIMMessage)
    }

    /** Hears a tap on a message's sender. */
    interface MsgListener {
        fun onUserClick(uid: String)
    }

    private val tvTime: TextView = itemView.findViewById(R.id.tvMsgTime)
    private val tvContent: TextView = itemView.findViewById(R.id.tvMsgContent)

    /**
     * Anything that is not a V2TIMMessage leaves the row as it was. A previous item that is
     * missing or not a message counts as no previous message.
     */
    open fun bindMessage(message: Any, preMessage: Any?, isOther: Boolean, activity: Activity) {
        val msg = message as? V2TIMMessage ?: return
        val pre = preMessage as? V2TIMMessage
        // Timestamps are seconds. A previous message at 10:00:00 and this one at 10:05:01 differ
        // by 301, which is more than 300, so the time shows; at exactly 300 it stays hidden.
        if (pre == null || msg.timestamp - pre.timestamp > TIME_GAP_SECONDS) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(msg.timestamp * 1000))
        } else {
            tvTime.visibility = View.GONE
        }
        // A payload that is not a CustomerMessage, or that lacks extra, msgInfo or content, leaves
        // the text empty.
        tvContent.text = content(msg)?.extra?.msgInfo?.content ?: ""
        tvContent.setOnClickListener { msgClickListener?.onMsgClick(msg) }
    }

    protected fun content(msg: V2TIMMessage): CustomerMessage? = ConversationHelper.parseContent(msg) as? CustomerMessage

    companion object {
        const val TIME_GAP_SECONDS = 5 * 60
    }
}
