/*
 * Two window helpers for an activity. One is a blocking platform AlertDialog holding a
 * ProgressBar, returned so the caller can dismiss it; the other adds FLAG_SECURE to the activity's
 * window.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ProgressBar;

/** Small window helpers the screens share. */
public class AppUiUtils {

    /** Shows a spinner that blocks the screen until it is dismissed; back and outside taps don't close it. */
    public static AlertDialog showLoadingDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /** Keeps the screen out of screenshots and the recent-apps preview (password screens). */
    public static void setSecureFlag(Activity activity) {
        // The flag lasts for the window's life; nothing here clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
