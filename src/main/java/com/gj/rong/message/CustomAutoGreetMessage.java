/*
 * Holds a greet's text and extra, with getters only; MessageTypes.isAutoGreetVoice counts it as
 * voice when extra.msgInfo.voiceUrl is non-empty.
 */
package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;

/** A greeting sent by the server for the user (text or voice). */
public class CustomAutoGreetMessage extends MessageContent {
    private String content;
    private CustomExtra extra;

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }
}
