/*
 * toString prints the simple class name followed by the object's Gson JSON, for example
 * TextMessage{"content":"hi"}, and so covers every subclass's fields.
 */
package com.gj.rong.rongTim;

import com.google.gson.Gson;

/**
 * The content of a chat message. Every message is a Tencent IM custom message whose data is the
 * JSON of its content (see ConversationHelper.parseContent).
 */
public abstract class MessageContent {

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
