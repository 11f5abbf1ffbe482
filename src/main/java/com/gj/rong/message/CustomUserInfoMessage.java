/*
 * Wraps a ChatInfo by reference; UserInfoMessageItemBinder reads chatInfo.userProfile.nickname and
 * shows nothing when any part is null.
 */
package com.gj.rong.message;

import com.gj.rong.model.ChatInfo;
import com.gj.rong.rongTim.MessageContent;

/** The peer's profile card shown at the top of the chat. */
public class CustomUserInfoMessage extends MessageContent {
    public ChatInfo chatInfo;

    public static CustomUserInfoMessage obtain(ChatInfo chatInfo) {
        CustomUserInfoMessage message = new CustomUserInfoMessage();
        message.chatInfo = chatInfo;
        return message;
    }
}
