/*
 * Gets a panel type, whether that panel is now shown, and the view involved, so the chat can
 * adjust its layout.
 */
package app.im.chat;

import android.view.View;

/** The chat's bottom panels: 1 emoji/plus panel, 2 quick-reply sheet, 3 keyboard, shown or hidden. */
public interface OnPanelChangeListener {
    void onPanelChange(int type, boolean show, View view);
}
