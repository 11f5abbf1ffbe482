/*
 * Plain event object for a tap in a chat row. type says which kind of tap it is, and only the
 * fields that kind needs are set; the rest stay null, 0 or false.
 */
package com.gj.rong.bean;

import com.gj.rong.model.GiftMsgInfo;

/**
 * A tap in a chat row: open a user's card ("user"), a moment, start a call ("audio"/"video"), or
 * play a voice (msgInfo with its companion, at position).
 */
public class UserCardMessage {
    public String type;
    public String action;
    public String userId;
    public String targetId;
    public String userName;
    public String avatar;
    public String imageUrl;
    public String data;
    public String familyId;
    public long momentId;
    public long commentId;
    public int position;
    public GiftMsgInfo msgInfo;
    /** The card's user is shown without their profile (a room's anonymous member). */
    public boolean anonymous;

    public UserCardMessage(String type) {
        this.type = type;
    }

    /**
     * Sets only type, action, user id and anonymity, and the other fields keep their defaults.
     */
    public UserCardMessage(String type, String action, String userId, boolean anonymous) {
        this.type = type;
        this.action = action;
        this.userId = userId;
        this.anonymous = anonymous;
    }

    /**
     * Uses type "comment_moment_detail", stores the reply id in commentId and sets no user id.
     */
    public static UserCardMessage forMoment(long momentId, long replyId, String nickname) {
        UserCardMessage message = new UserCardMessage("comment_moment_detail");
        message.momentId = momentId;
        message.commentId = replyId;
        message.userName = nickname;
        return message;
    }
}
