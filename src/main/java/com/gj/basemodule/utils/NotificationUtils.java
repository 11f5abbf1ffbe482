/*
 * Reports whether the app's notifications can reach the user at two levels. The first is the
 * app-wide switch, read through NotificationManagerCompat. The second, from Android O on, is each
 * notification channel's importance. isEnabled is true only when the app switch is on and no
 * channel is set to IMPORTANCE_NONE.
 */
package com.gj.basemodule.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/** Whether the app may show notifications. */
public class NotificationUtils {

    /** Notifications are allowed for the app as a whole. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** No notification channel of the app is switched off. */
    public static boolean isNotificationChannelEnabled(Context context) {
        // Channels exist only from Android O (API 26), so before that only the app-wide switch
        // applies and this check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One blocked channel is enough for false, while an app with no channels yet gets true.
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnabled(Context context) {
        return isNotificationEnabled(context) && isNotificationChannelEnabled(context);
    }
}
