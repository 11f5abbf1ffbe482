/*
 * One shape serves every message extra and the send reply, so for any given message most fields
 * are null or zero. intimacy is boxed and stays null when absent, while intimacyLevel reads 0.
 */
package com.gj.rong.model;

import java.util.List;

/**
 * The extra of a chat message, also the server's reply to a sent message: gift, message part,
 * quoted replies, intimacy change, new balance and the greet it answers.
 */
public class CustomExtra {
    public GiftInfo giftInfo;
    public GiftMsgInfo msgInfo;
    public List<ReplyMsgInfo> replyMsgInfos;
    public MsgUserInfo user;
    public AutoGreetContentBean greetBean;
    public Integer intimacy;
    public int intimacyLevel;
    public String levelName;
    public String levelIcon;
    public String balance;
    /** "sameCity", "iconTip" or "userTip" for the notice kinds of messages. */
    public String tipType;
    /** 1 when the message is removed once the peer has greeted. */
    public int autoDelete;
    /** 1 when the server held the message back (not delivered). */
    public int intercept;

    /**
     * Only the exact value 1 counts; 0 or any other number is treated as not held back.
     */
    public boolean isIntercepted() {
        return intercept == 1;
    }
}
