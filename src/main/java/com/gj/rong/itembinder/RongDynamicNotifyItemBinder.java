/*
 * Replaces the base bind: for CustomDynamicNotifyMessage content it shows the notice text and, on
 * a tap, passes both ids and the peer's nickname to the listener. Other content is not touched, so
 * the holder keeps what it had.
 */
package com.gj.rong.itembinder;

import androidx.annotation.NonNull;

import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/** A notice about a dynamic; a tap opens the moment's reply. */
public class RongDynamicNotifyItemBinder extends ChatMessageItemBinder {

    public interface ClickListener {
        void onMomentReply(long momentID, long replyId, String nickname);

        void onUserClick(String uid);
    }

    private final ClickListener listener;

    public RongDynamicNotifyItemBinder(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object message) {
        MessageContent content = MessageUtils.getContent(message);
        if (content instanceof CustomDynamicNotifyMessage) {
            CustomDynamicNotifyMessage notify = (CustomDynamicNotifyMessage) content;
            holder.text.setText(notify.content);
            // The nickname is read at tap time and falls back to "" while setOtherUserInfo has not
            // run.
            holder.text.setOnClickListener(v -> listener.onMomentReply(notify.momentId, notify.replyId,
                    otherUserInfo == null ? "" : otherUserInfo.nickname));
        }
    }
}
