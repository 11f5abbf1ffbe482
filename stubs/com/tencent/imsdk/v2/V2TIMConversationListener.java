// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): hears
// conversation changes (new message, read, draft, delete) and the total unread count.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
