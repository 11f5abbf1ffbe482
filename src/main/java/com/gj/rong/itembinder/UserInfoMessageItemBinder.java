/*
 * Replaces the base bind and shows only the nickname from chatInfo.userProfile, or empty text when
 * the content is not a profile card or any link on the way is null; no tap listener is set here.
 */
package com.gj.rong.itembinder;

import androidx.annotation.NonNull;

import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/** The peer's profile card at the top of the chat. */
public class UserInfoMessageItemBinder extends ChatMessageItemBinder {
    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object message) {
        MessageContent content = MessageUtils.getContent(message);
        CustomUserInfoMessage card = content instanceof CustomUserInfoMessage ? (CustomUserInfoMessage) content : null;
        holder.text.setText(card == null || card.chatInfo == null || card.chatInfo.userProfile == null ? ""
                : card.chatInfo.userProfile.nickname);
    }
}
