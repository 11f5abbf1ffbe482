package com.gj.basemodule.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard opens or closes, from the visible height of the window. */
public final class KeyboardHeightUtils {

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private KeyboardHeightUtils() {
    }

    public static void observe(Activity activity, KeyboardHeightListener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] shown = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight() - visible.bottom;
            boolean isShown = height > root.getHeight() / 4;
            if (isShown != shown[0]) {
                shown[0] = isShown;
                if (isShown) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden(height);
                }
            }
        });
    }
}
