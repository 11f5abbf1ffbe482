/*
 * Builds on the base row: aligns it to the end, marks failed sends with "! " and routes a tap on
 * them to the resend listener, then adds the long-press menu. The send state comes from
 * MessageExtras, only for V2TIMMessage items.
 */
package com.gj.rong.itembinder;

import androidx.annotation.NonNull;

import com.gj.rong.message.MessageSendState;
import com.tencent.imsdk.v2.V2TIMMessage;

import app.chat.base.message.MessageExtras;

/** A message of the user, on the right; a failed one (send state 3) is sent again on a tap. */
public class SentMessageItemBinder extends ChatMessageItemBinder {

    public interface ResendListener {
        void onResend(Object message);
    }

    private final ResendListener resendListener;
    private final MessageMenuListener menuListener;

    public SentMessageItemBinder(ResendListener resendListener, MessageMenuListener menuListener) {
        this.resendListener = resendListener;
        this.menuListener = menuListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object message) {
        super.onBindViewHolder(holder, message);
        holder.text.setGravity(android.view.Gravity.END);
        // Any other item type has no state and is never treated as failed.
        MessageSendState state = message instanceof V2TIMMessage ? MessageExtras.getSendState((V2TIMMessage) message) : null;
        boolean failed = state != null && state.getStatus() == 3;
        if (failed) {
            // Prefixes the text the base bind just set, so it must run after super.
            holder.text.setText("! " + holder.text.getText());
        }
        holder.text.setOnClickListener(failed ? v -> resendListener.onResend(message) : null);
        bindMenu(holder.text, message, menuListener);
    }
}
