/*
 * Plain data holder serialized to JSON by Gson for the gift_effect table and read back as
 * GiftEffectBean; every value except rowId and count is kept as text.
 */
package com.gj.basemodule.db.model;

/**
 * A gift received in a conversation while it was not open, kept so its effect can be played
 * when the conversation opens (ChatDatabase, by targetId).
 */
public class ConversationReport {
    public long rowId;
    public String targetId;
    public String id;
    public String num;
    public String comboNum;
    public String effect;
    public String androidEffect;
    public String giftName;
    public String price;
    public String senderUid;
    public String senderNickname;
    public String senderAvatar;
    public int count;

    @Override
    public String toString() {
        // Lists only identifying fields; effect, price and avatar values are left out.
        return "ConversationReport{targetId=" + targetId + ", id=" + id + ", num=" + num + ", giftName=" + giftName
                + ", senderUid=" + senderUid + "}";
    }
}
