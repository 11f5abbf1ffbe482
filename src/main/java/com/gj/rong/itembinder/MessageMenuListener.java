/*
 * Implemented by the chat host; bindMenu calls it on every long press and consumes the press.
 */
package com.gj.rong.itembinder;

import android.view.View;

import java.util.List;

/** A long press on a chat row: the menu items (copy, delete), whether copy is offered, the message and its text. */
public interface MessageMenuListener {
    void onMenu(View anchor, List<String> items, boolean hasCopyMenu, Object message, String text);
}
