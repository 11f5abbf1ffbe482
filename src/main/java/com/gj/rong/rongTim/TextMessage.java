/*
 * Both fields have getters only, so their values come from parsing rather than from code.
 */
package com.gj.rong.rongTim;

/** A plain text message with its extra JSON. */
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
