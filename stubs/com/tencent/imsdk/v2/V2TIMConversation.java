// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): a snapshot of
// one C2C conversation ("c2c_" + peer id): unread count, last message, draft, pinned.
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;

    private final String userID;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;
    private final String draftText;
    private final long draftTimestamp;
    private final boolean pinned;

    V2TIMConversation(String userID, int unreadCount, V2TIMMessage lastMessage, String draftText, long draftTimestamp,
                      boolean pinned) {
        this.userID = userID;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.draftText = draftText;
        this.draftTimestamp = draftTimestamp;
        this.pinned = pinned;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Always null here; the real SDK returns the group ID of a group conversation.
     */
    public String getGroupID() {
        return null;
    }

    /** Null: only C2C conversations exist here. */
    public String getGroupType() {
        return null;
    }

    /**
     * Always null here; the real SDK returns the conversation's avatar.
     */
    public String getFaceUrl() {
        return null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return draftText;
    }

    public boolean isPinned() {
        return pinned;
    }
}
