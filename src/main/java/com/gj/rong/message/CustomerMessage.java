package com.gj.rong.message;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.rongTim.MessageContent;

/** The app's own chat message (text, picture, voice, gift…): its content and its sender. */
public class CustomerMessage extends MessageContent {
    private String content;
    private IMUserInfo user;

    public CustomerMessage(String content, IMUserInfo user) {
        this.content = content;
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    /** The sender as the message carries it; null when it carries none. */
    public IMUserInfo getUser() {
        return user;
    }
}
