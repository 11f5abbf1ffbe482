/*
 * Carries the user id and message id of one pending read report; GiftEffectDao builds these from
 * at_user_message rows.
 */
package com.gj.basemodule.db.model;

/** A received message whose read state still has to be reported to the server (by uid). */
public class AtUserMessage {
    public String uid;
    public String msgId;

    public AtUserMessage() {
    }

    public AtUserMessage(String uid, String msgId) {
        this.uid = uid;
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        // Prints only the id, so a list prints as e.g. [m1, m2].
        return msgId;
    }
}
