package com.gj.basemodule.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import tv.zenlemex.core.util.AppUtils;

/**
 * Tells when the soft keyboard of an activity opens or closes, judged from how much of the window
 * the visible frame leaves out (more than 150 dp counts as a keyboard).
 */
public class KeyboardHeightUtils {

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public static void observe(Activity activity, KeyboardHeightListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int threshold = AppUtils.dp2px(150);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getRootView().getHeight() - frame.bottom;
                boolean nowShown = height > threshold;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onKeyboardShown(height);
                    } else {
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        });
    }
}
