// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): one message.
// Its id, time, sender and peer (or group) are set when the local store takes it in.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    String msgID;
    long seq;
    long timestamp;
    String sender;
    String userID;
    String groupID;
    boolean self;
    boolean read;
    int status = V2TIM_MSG_STATUS_SENDING;
    private V2TIMCustomElem customElem;
    private String localCustomData;
    private int localCustomInt;
    private boolean excludedFromUnreadCount;
    private boolean excludedFromLastMessage;

    public V2TIMMessage() {
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The peer of a C2C message. */
    public String getUserID() {
        return userID;
    }

    /** The group of a group message (null for C2C). */
    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    void setCustomElem(V2TIMCustomElem customElem) {
        this.customElem = customElem;
    }

    public void setLocalCustomData(String localCustomData) {
        // The value is kept, but nothing reads it back here, while the real class offers
        // getLocalCustomData.
        this.localCustomData = localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    public boolean isExcludedFromUnreadCount() {
        // Always false in this stub, which has no setter for it; in the real SDK,
        // setIsExcludedFromUnreadCount sets it.
        return excludedFromUnreadCount;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {
        this.excludedFromLastMessage = excludedFromLastMessage;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{" + msgID + ", peer=" + userID + ", sender=" + sender + ", self=" + self
                + ", read=" + read + ", t=" + timestamp + "}";
    }
}
