/*
 * Binds Tencent IM room messages into single-TextView rows of a multitype RecyclerView list.
 * onBindViewHolder hands each item to the holder's bind, which parses custom-element messages
 * through ConversationHelper and branches on RoomNotifyMessage or RoomHideMessage. Within each
 * branch it picks the text by extra type, action and the logged-in user id. Rows with nothing to
 * show are collapsed to zero size and GONE rather than removed. Tapped spans and jump links go to
 * the RoomNotifyListener given at construction, or send a UserCardMessage through MessageSender.
 */
package com.gj.rong.room.itembinder

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.bean.UserCardMessage
import com.gj.rong.conversations.ConversationHelper
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.jump.JumpClickListener
import com.gj.rong.room.jump.RichTextParser
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.utils.MessageSender
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.rong_adapter_room_message_notify.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * 房间通知消息
 */

class RoomNotifyMessageBinder(val listener: RoomNotifyListener)
    : ItemViewBinder<Any, RoomNotifyMessageBinder.RoomNotifyMsgHolder>() {

    private var messages: List<Any>? = null

    /**
     * The row is inflated without attaching to the parent, and the holder reaches tvContent
     * through the LayoutContainer synthetic accessors.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomNotifyMsgHolder {
        val root = inflater.inflate(R.layout.rong_adapter_room_message_notify, parent, false)
        return RoomNotifyMsgHolder(root)
    }

    override fun onBindViewHolder(holder: RoomNotifyMsgHolder, message: Any) {
        holder.bind(message)
    }

    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }


    /**
     * Visibility and size change together, and the params are reassigned so the new size takes
     * effect. Visible rows fill the width and wrap their height. The cast assumes the view already
     * has RecyclerView.LayoutParams.
     */
    fun setItemVisible(visible: Boolean, itemView: View) {
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
        itemView.layoutParams = layoutParams
    }

    inner class RoomNotifyMsgHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Holders are reused, so the visible branch must restore the size as well as set the text;
         * empty content collapses the row instead of leaving a blank line.
         */
        private fun showContent(content: String) {
            if (TextUtils.isEmpty(content)) {
                setItemVisible(false, containerView)
            } else {
                setItemVisible(true, containerView)
                tvContent.text = content
            }
        }


        /**
         * Only V2TIMMessage items with a custom element are parsed; anything else yields null and
         * returns before touching the row.
         */
        fun bind(message: Any) {
            val content = if (message is V2TIMMessage && message.customElem != null) {
                ConversationHelper.parseContent(message)
            } else {
                null
            }
            if (content == null) return
            if (content is RoomNotifyMessage) {
                // An extra-less notify message falls back to its plain content, which may collapse
                // the row when empty.
                val roomNotifyExtra = content.extra ?: return showContent(content.content)
                setItemVisible(true, containerView)
                // Types 1 and 7 become welcome lines only when a nickname exists; other types fall
                // through to the branches below.
                if ((roomNotifyExtra.type == 1 || roomNotifyExtra.type == 7) && !TextUtils.isEmpty(roomNotifyExtra.nickname)) {
                    // The user being welcomed sees no tap-to-welcome suffix, so no click span is
                    // added for them.
                    val isSelf = roomNotifyExtra.uid == UserInfoConfig.getInstance().id
                    var text = if (roomNotifyExtra.type == 7) "欢迎游客" + roomNotifyExtra.nickname + "进入家族！" else "欢迎家族新成员" + roomNotifyExtra.nickname + "的加入！"
                    text = if (!isSelf) {
                        "${text}点击欢迎"
                    } else {
                        text
                    }
                    // For type 1 with nickname "Ann", the nickname span covers indices 7 to 10.
                    val ssb = SpannableString(text)
                    // 昵称紧跟在前缀之后：游客前缀长 4，新成员前缀长 7
                    ssb.setSpan(NotifyWelcomeSpan(roomNotifyExtra), if (roomNotifyExtra.type == 7) 4 else 7, (if (roomNotifyExtra.type == 7) 4 else 7) + roomNotifyExtra.nickname.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    if (!isSelf) {
                        // The trailing four characters are the appended suffix; for a 17-character
                        // string the span covers 13 to 17.
                        ssb.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = AppUtils.getColor(R.color.room_atuser_color)
                                ds.isUnderlineText = true
                            }

                            override fun onClick(widget: View) {
                                // Rapid repeat taps are ignored so one tap sends at most one
                                // welcome.
                                if (AppUtils.isFastClick()) {
                                    return
                                }
                                val welcome = if (roomNotifyExtra.type == 7) "欢迎进入家族！" else "欢迎加入！"
                                ((message as? V2TIMMessage)?.run {
                                    val list = ArrayList<V2TIMMessage>()
                                    list.clear()
                                    list.add(this)
                                    listener.onUserClick(roomNotifyExtra.uid, roomNotifyExtra.nickname, list, welcome)
                                })
                            }


                        }, ssb.length - 4, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    tvContent.text = ssb
                    // LinkMovementMethod is required for the ClickableSpans to receive taps; plain
                    // text branches leave whatever method was set earlier.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                } else if (roomNotifyExtra.type == 3) {
                    tvContent.text = roomNotifyExtra.content
                } else if (roomNotifyExtra.type == 6) {
                    //解析消息
                    tvContent.setOnClickListener(null)
                    // The TextView's own click listener is cleared first, and the jump spans are
                    // built over rpContent rather than content.
                    setClickableText(roomNotifyExtra, roomNotifyExtra.rpContent, roomNotifyExtra.jumps, tvContent)
                } else {
                    tvContent.text = roomNotifyExtra.content
                }
            } else if (content is RoomHideMessage) {
                val hideMessageExtra = content.extra
                hideMessageExtra?.run {
                    var s = hideMsg
                    // For mic-seat actions, the affected user sees selfMsg, the operator sees
                    // operatorMsg and everyone else sees hideMsg; the uid check runs first, so a
                    // user acting on themself gets selfMsg.
                    if ("kickMicSeat" == action ||
                            "muteMicSeat" == action ||
                            "unmuteMicSeat" == action) {
                        if (uid == UserInfoConfig.getInstance().id) {
                            s = selfMsg
                        } else if (operatorUid == UserInfoConfig.getInstance().id) {
                            s = operatorMsg
                        }
                    }

                    // Jump links are parsed only when jumps exist and the type is 3; every other
                    // case shows the chosen string as plain text.
                    if (jumps != null) {
                        if (this.type != 3) {
                            showContent(s)
                        } else {
                            //解析消息
                            setItemVisible(true, containerView)
                            tvContent.setOnClickListener(null)
                            setClickableText(this, s, this.jumps, tvContent)
                        }
                    } else {
                        showContent(s)
                    }
                }
            } else {
                // Parsed content of any other class collapses the row.
                setItemVisible(false, containerView)
            }
        }


    }

    /**
     * Colours and underlines the nickname like the suffix link; its onClick has no body, so
     * tapping the name does nothing.
     */
    inner class NotifyWelcomeSpan(val extra: RoomNotifyExtra) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = AppUtils.getColor(R.color.room_atuser_color)
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {

        }
    }

    /**
     * 消息中的跳转
     * type:"user": 跳转用户个人信息
     * "userVoiceCard":跳转用户语音贴
     */
    private fun setClickableText(extra: RoomNotifyExtra, s: String, list: List<MessageJumpInfo>, tv_ctx: TextView) {
        // The returned text carries spans built from the jump list, and every tap on one of them
        // calls onJumpClick below.
        val formatCtx = RichTextParser.JumpTextBuilder.build(s, list, tv_ctx, 0, true, object : JumpClickListener {
            override fun onJumpClick(jumpInfo: MessageJumpInfo) {
                var jump: UserCardMessage? = null
                // A "user" jump sends a UserCardMessage for that uid; "userVoiceCard" hands the
                // extra to the listener; any other type does nothing.
                if (jumpInfo.type == "user") {
                    jump = UserCardMessage("user", null, jumpInfo.uid, false)
                } else if (jumpInfo.type == "userVoiceCard") {
                    listener.onVoiceCardClick(extra)
                }

                jump?.run {
                    MessageSender.getInstance().sendMessage(jump)
                }
            }
        })
        tv_ctx.text = formatCtx
    }


    /**
     * Implemented by the host screen; onUserClick receives the welcomed user's uid, nickname,
     * source message and greeting.
     */
    interface RoomNotifyListener {
        fun onUserClick(uid: String, userName: String, message: List<V2TIMMessage>, welcome: String)
        fun onRoomClick(houseRid: String?)
        fun onVoiceCardClick(extra: RoomNotifyExtra)
    }
}
