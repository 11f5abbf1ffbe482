/*
 * Wraps the Tencent IM SDK in one lazily built instance. Building it registers a message listener
 * with the SDK. After that, every new message is parsed by ConversationHelper and posted on the
 * default EventBus together with its parsed content. Conversation lookups go straight to the SDK's
 * conversation manager.
 */
package com.gj.rong.room

import chat.model.MessagePair
import com.gj.rong.conversations.ConversationHelper
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus

/**
 * The app's hold on Tencent IM: conversations by id, and the listener that hands each message from
 * a peer to the app as a MessagePair (EventBus), where the open chat and the main screen take it.
 */
class TimManager private constructor() {

    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            EventBus.getDefault().post(MessagePair(msg, ConversationHelper.parseContent(msg)))
        }
    }

    init {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
    }

    fun getConversation(conversationId: String, callback: V2TIMValueCallback<V2TIMConversation>) {
        V2TIMManager.getConversationManager().getConversation(conversationId, callback)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so the listener is added only once, even when two
         * threads first call getInstance together.
         */
        private val manager by lazy { TimManager() }

        @JvmStatic
        fun getInstance(): TimManager = manager
    }
}
