/*
 * Posts and clears a single high-priority notification for a ringing call. showIncomingCall makes
 * sure the channel exists on Android O and later, builds a tap intent to CallUpActivity that
 * carries the log id, and posts it under one fixed notification id. clearNotification removes that
 * same notification.
 */
package com.calridex.audiochat.onevone.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.CallUpActivity;

/**
 * The incoming-call notification, shown while the app is in the background. Tapping it opens
 * CallUpActivity with the call's log id, which brings up the pending call.
 */
public class CallNotifier {
    private static final String CHANNEL_ID = "incoming_call";
    private static final int NOTIFICATION_ID = 0xCA11;

    public static void showIncomingCall(Context context, String uid, String nickname, boolean isVideo, int rtcType, int logId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, and creating one whose id is already registered
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.call_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, CallUpActivity.class)
                .putExtra(CallExtras.LOG_ID, logId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the log id as request code keeps the pending intents of different calls apart.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same call is posted again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, logId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With one fixed id, a newer incoming call replaces the old notification instead of
        // stacking, and auto-cancel removes it once tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.default_avatar)
                .setContentTitle(nickname)
                .setContentText(context.getString(isVideo ? R.string.call_incoming_video : R.string.call_incoming_voice))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
