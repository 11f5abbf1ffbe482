/*
 * Asks the user to turn on app notifications and keeps a startup sequence moving by posting a
 * NextEvent on the EventBus. checkNotificationPermission shows the permission dialog at most once
 * per three days while notifications or the channel are off. It posts NextEvent at once otherwise,
 * or after that dialog is dismissed. showOpenNotificationDialog is a second prompt that also posts
 * NextEvent on dismiss. Both prompts save the show time in ChatLocalConfig, which the three-day
 * check reads. showSubscribeNotification posts a system notification whose tap opens this app's
 * settings page.
 */
package com.zenlemex.chatapp.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lormedex.calridex.R;
import app.logging.ImLog;
import com.gj.basemodule.common.ChatLocalConfig;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.NextEvent;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

/**
 * 通知权限帮助类
 */
public class NotificationPermissionHelper extends NotificationHelperBase {
    private static final int SUBSCRIBE_NOTIFICATION_ID = 1;

    public static void checkNotificationPermission(final Context context) {
        // The prompt path runs if either the app-level switch or the channel check is off. Each of
        // the three branches posts one NextEvent; the dialog branch posts it only when the dialog
        // is dismissed.
        if (!NotificationUtils.isNotificationEnabled(context) || !NotificationUtils.isNotificationChannelEnabled(context)) {
            //3天后再次执行
            if ((System.currentTimeMillis() - ChatLocalConfig.getInstance().getLastShowNotificationTime()) / (1000 * 60 * 60 * 24f) > 3) {
                // One tip line is added per disabled item, so the dialog shows one or two reasons.
                List<String> list = new ArrayList<>();
                if (!NotificationUtils.isNotificationEnabled(context)) {
                    list.add(AppUtils.getString(R.string.notification_tip_1));
                }
                if (!NotificationUtils.isNotificationChannelEnabled(context)) {
                    list.add(AppUtils.getString(R.string.notification_tip_2));
                }
                showPermissionDialog(context, list).setOnDismissListener(dialogInterface -> {
                    ImLog.e("mmmm","发送下一个事件96");
                    EventBus.getDefault().post(new NextEvent());
                });
                // The time is saved when the dialog is shown, not when it is dismissed, and that
                // starts the next three-day wait.
                ChatLocalConfig.getInstance().saveLastShowNotificationTime(System.currentTimeMillis());
            } else {
                ImLog.e("mmmm","发送下一个事件102");
                EventBus.getDefault().post(new NextEvent());
            }
        } else {
            ImLog.e("mmmm","发送下一个事件74");
            EventBus.getDefault().post(new NextEvent());
        }
    }

    /**
     * 显示系统消息通知
     */
    public static void showSubscribeNotification() {
        NotificationManager manager = (NotificationManager)
                AppUtils.getContext().getSystemService((Context.NOTIFICATION_SERVICE));
        // The explicit component targets the installed-app details screen of the system Settings
        // app, and the package URI selects this app.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        intent.setComponent(cn);
        intent.setData(Uri.parse("package:" + AppUtils.getContext().getPackageName()));
        Notification notification = new NotificationCompat.Builder(AppUtils.getContext(), "chang_ban_channel")
                .setContentTitle("开启消息推送")
                .setContentText("不再错过心仪的ta发来的消息啦")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(AppUtils.getResources(), com.yanzhenjie.album.R.drawable.icon_logo))
                .setSmallIcon(com.yanzhenjie.album.R.drawable.icon_logo)
                .setContentIntent(PendingIntent.getActivity(AppUtils.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Channels exist only from Android O. The channel id must match the builder's channel id,
        // or the notification is not shown on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("chang_ban_channel", "subscribeName"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("description");
            manager.createNotificationChannel(notificationChannel);
        }
        // Assigning the field replaces any flags the builder set rather than adding to them. The
        // notification stays until it is tapped.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        // One fixed id, so each call replaces the previous notification.
        manager.notify(SUBSCRIBE_NOTIFICATION_ID, notification);
    }


    /**
     * 开启系统通知
     */
    public static void showOpenNotificationDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_notification, null);
        ImageView iv_close = view.findViewById(com.yanzhenjie.album.R.id.ivClose);
        TextView tv_open = view.findViewById(R.id.tvOpen);
        // Back presses and outside touches do not close this dialog. The close icon and the open
        // button both call dismiss, which fires the listener set below.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(view)
                .setWidth(AppUtils.dp2px(290))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTransparentBackground(true).build();
        dialog.show();
        iv_close.setOnClickListener(view1 -> dialog.dismiss());
        tv_open.setOnClickListener(view1 -> {
            goToOpenNotification(context);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialogInterface -> EventBus.getDefault().post(new NextEvent()));
        // This shares the timestamp with checkNotificationPermission, so showing this dialog also
        // puts off that method's prompt by three days.
        ChatLocalConfig.getInstance().saveLastShowNotificationTime(System.currentTimeMillis());
    }
}
