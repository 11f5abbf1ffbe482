/*
 * Holds a status code with an optional key and error text; only the status is readable, and
 * SentMessageItemBinder treats 3 as failed.
 */
package com.gj.rong.message;

/** The send state of a message: 1 sending, 2 sent (or local), 3 failed. */
public class MessageSendState {
    private int status;
    private String msgKey;
    private String error;

    public MessageSendState(int status, String msgKey, String error) {
        this.status = status;
        this.msgKey = msgKey;
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
