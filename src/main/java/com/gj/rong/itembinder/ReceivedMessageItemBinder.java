/*
 * Lets the base class set text and the voice tap, then aligns the row to the start and adds the
 * copy/delete long-press menu.
 */
package com.gj.rong.itembinder;

import androidx.annotation.NonNull;

/** A message from the peer, on the left. */
public class ReceivedMessageItemBinder extends ChatMessageItemBinder {
    private final MessageMenuListener menuListener;

    public ReceivedMessageItemBinder(MessageMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object message) {
        super.onBindViewHolder(holder, message);
        holder.text.setGravity(android.view.Gravity.START);
        bindMenu(holder.text, message, menuListener);
    }
}
