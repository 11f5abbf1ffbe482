/*
 * Puts plain text on the system clipboard and reports whether it could.
 */
package com.gj.rong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Copies text to the clipboard. */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static boolean copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null. In that case nothing is copied and false is returned.
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
