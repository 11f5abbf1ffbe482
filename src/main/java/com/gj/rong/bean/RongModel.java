package com.gj.rong.bean;

import com.gj.basemodule.db.model.IMUserInfo;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

/** A conversation row: the IM conversation with the peer's info. */
public class RongModel {
    public V2TIMConversation conversation;
    public IMUserInfo userInfo;
    public String draft;
    public V2TIMMessage lastMessage;
    public long timestamp;
    public int unreadCount;

    public RongModel(V2TIMConversation conversation, IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
        if (conversation != null) {
            draft = conversation.getDraftText();
            lastMessage = conversation.getLastMessage();
            timestamp = lastMessage == null ? 0 : lastMessage.getTimestamp();
            unreadCount = conversation.getUnreadCount();
        }
    }
}
