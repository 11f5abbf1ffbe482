/*
 * Snapshots a V2TIM conversation into a list row. The draft, parsed last message, its timestamp
 * and the unread count are copied once in the constructor, so later changes to the conversation
 * need a new RongModel.
 */
package com.gj.rong.bean;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.conversations.ConversationHelper;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A conversation row: the IM conversation with the peer's info; lastMessage is the content of the
 * conversation's last message, timestamp its time in seconds.
 */
public class RongModel {
    public V2TIMConversation conversation;
    public IMUserInfo userInfo;
    public String draft;
    public MessageContent lastMessage;
    public long timestamp;
    public int unreadCount;

    public RongModel(V2TIMConversation conversation, IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
        // A null conversation leaves draft and lastMessage null and timestamp and unreadCount 0.
        if (conversation != null) {
            draft = conversation.getDraftText();
            V2TIMMessage last = conversation.getLastMessage();
            // A conversation with no last message likewise keeps lastMessage null and timestamp 0.
            lastMessage = last == null ? null : ConversationHelper.parseContent(last);
            timestamp = last == null ? 0 : last.getTimestamp();
            unreadCount = conversation.getUnreadCount();
        }
    }
}
