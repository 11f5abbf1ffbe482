/*
 * Opens the system notification settings screen for this app's own package, from any Context.
 */
package com.lormedex.calridex.setting.notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** The system's notification settings of this app. */
public class NotificationHelper {

    public static void openNotificationSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity, such as the application,
        // start the settings screen.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
