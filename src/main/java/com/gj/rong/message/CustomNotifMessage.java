/*
 * Stores a notice's fields in a NotifExtra created with the message, so getContent and getExtra
 * never meet a null extra. The two factories fill different fields: obtainNone sets only the text
 * with type 0, while obtainRechargeTask sets type 1 and the bonus amount and leaves content null,
 * which chat rows then show as empty text.
 */
package com.gj.rong.message;

import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.rongTim.MessageContent;

import java.util.List;

/** A notice line in the chat (ban notice, intimacy notice, recharge task …). */
public class CustomNotifMessage extends MessageContent {

    public static class NotifExtra {
        /** 0 a plain notice, 1 a recharge task; 17 is hidden on the ks channel. */
        public int type;
        public String content;
        public String bonusAmount;
        public List<ReplyMsgInfo> replyMsgInfos;
    }

    private NotifExtra extra = new NotifExtra();

    public NotifExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return extra.content;
    }

    public static CustomNotifMessage obtainNone(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.extra.content = content;
        return message;
    }

    public static CustomNotifMessage obtainRechargeTask(String bonusAmount) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.extra.type = 1;
        message.extra.bonusAmount = bonusAmount;
        return message;
    }
}
