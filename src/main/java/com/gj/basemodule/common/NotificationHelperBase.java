/*
 * Builds confirmation dialogs for the notification and install permissions and, on the positive
 * button, launches the matching system settings page. check gathers one tip per disabled setting
 * and shows a dialog only if at least one is off; that dialog's button calls goToOpenNotification.
 * The install dialog instead opens the unknown-sources page, which returns a result only when it
 * was started from an activity.
 */
package com.gj.basemodule.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Dialogs that explain a missing permission and lead to the system page where it is granted.
 */
public class NotificationHelperBase {

    /** When notifications are off, explains what is off and offers to open the settings. */
    public static void check(Context context) {
        // Both checks can fail, giving a two-line message; when both pass no dialog is created.
        List<String> tips = new ArrayList<>();
        if (!NotificationUtils.isNotificationEnabled(context)) {
            tips.add(AppUtils.getString(R.string.notification_tip_1));
        }
        if (!NotificationUtils.isNotificationChannelEnabled(context)) {
            tips.add(AppUtils.getString(R.string.notification_tip_2));
        }
        if (!tips.isEmpty()) {
            showPermissionDialog(context, tips);
        }
    }

    /** Shows the tips, one a line; "go to settings" opens the app's notification settings. */
    public static CommonDialog showPermissionDialog(Context context, List<String> tips) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.text_base_notice)
                .setMessage(TextUtils.join("\n", tips))
                .setPositiveText(R.string.go_to_settings)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(v -> goToOpenNotification(context))
                .build();
        dialog.show();
        // Returned already shown, so the caller can dismiss it or attach listeners; the cancel
        // button has no listener set here.
        return dialog;
    }

    /** Asks to allow installing unknown apps; the settings page answers with requestCode. */
    public static CommonDialog showInstallUnknowPermissionDialog(Context context, List<String> tips, int requestCode) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.text_base_notice)
                .setMessage(TextUtils.join("\n", tips))
                .setPositiveText(R.string.go_to_settings)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + context.getPackageName()));
                    // Only an Activity can receive the result for requestCode; from other contexts
                    // the page opens in a new task and no result comes back.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .build();
        dialog.show();
        return dialog;
    }

    /** Opens the system page of this app's notification settings. */
    public static void goToOpenNotification(Context context) {
        Intent intent;
        // Android 8.0 and later have a page just for the app's notification settings, keyed by
        // EXTRA_APP_PACKAGE; older versions fall back to the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise the system throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
