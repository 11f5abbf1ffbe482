/*
 * Builds and posts local notifications and answers a few app-state questions for push handling.
 * showNotification assembles a NotificationCompat notification whose tap sends a broadcast through
 * createPendingIntent; on API 26 and above it first creates or updates a high-importance channel
 * with the bundled sound, then posts. createNotificationChannel sets up that same channel
 * configuration on its own. The remaining helpers report foreground state from BaseApp.frontCount,
 * treat login as permission to push, and launch ChatMainActivity. Everything sits in the companion
 * object, and the private constructor blocks instances.
 */
package com.lormedex.calridex.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.Constants
import com.gj.basemodule.prefs.UserPrefs
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.umeng.R
import tv.zenlemex.core.util.AppUtils
import java.util.UUID

/**
 * 本地通知处理
 */
class PushNotifier private constructor() {

    companion object {

        /**
         * 创建消息通知
         *
         * @param context             [Context]
         * @param intent              点击的[Intent]
         * @param title               标题
         * @param message             消息
         * @param bitmap              Bitmap
         */
        fun showNotification(context: Context, intent: Intent, title: String?,
                             message: String, bitmap: Bitmap) {
            // Appending Constants.PACKAGE_ID gives each package ID its own channel; the builder
            // and the channel created below must use this same id.
            val channelId = "new_channelId_normal_" + Constants.PACKAGE_ID
            val mNM = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The PendingIntent is made before the builder because the builder needs it as the
            // content intent.
            val contentIntent = createPendingIntent(context, intent)
            val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(com.yanzhenjie.album.R.drawable.icon_logo)
                    .setLargeIcon(bitmap)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setColor(AppUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_ff0071))
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setDefaults(Notification.DEFAULT_ALL)

            val notification = builder.build()
            // With auto-cancel set, the notification is removed once the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            // This Uri refers to the raw resource by its numeric id and is only given to the
            // channel; below API 26 the sound comes from DEFAULT_ALL instead.
            val uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.calridex_sound)

            // On API 26 and above, the channel's settings decide sound, vibration and importance.
            // When a channel id already exists, creating it again only updates its name and
            // description, so changing these settings does not reach installs that already have
            // the channel.
            if (Build.VERSION.SDK_INT >= 26) {
                val channel = NotificationChannel(channelId, AppUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                channel.enableLights(true)
                channel.enableVibration(true)
                // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
                // 200, wait 300, vibrate 400, wait 500, vibrate 600.
                channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 600)
                channel.setBypassDnd(true)
                channel.setShowBadge(true)
                channel.setSound(uri, AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                // The channel has to exist before notify is called; on API 26 and above, a
                // notification posted to a missing channel is not shown.
                mNM.createNotificationChannel(channel)
            }
            // A random id means each call adds a separate notification rather than replacing an
            // earlier one; a replacement would need two UUID hashes to coincide.
            mNM.notify(UUID.randomUUID().hashCode(), notification)
        }

        /**
         * 创建通知渠道，渠道名称、重要性、描述与声音使用固定值
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun createNotificationChannel(context: Context, channelId: String,
                                      channelName: String?, importance: Int,
                                      channelDescription: String?, sound: String) {
            val mNM = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // These are the same channel values that showNotification uses, so creating the
            // channel ahead of time with the same id gives identical behaviour.
            val channel = NotificationChannel(channelId, AppUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 600)
            channel.setBypassDnd(true)
            channel.setShowBadge(true)
            val soundUri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.calridex_sound)
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            channel.setSound(soundUri, audioAttributes)
            mNM.createNotificationChannel(channel)

        }

        /**
         * 指定的raw资源存在时返回内置提示音的Uri，否则返回null
         */
        private fun getSoundUri(context: Context, sound: String?): Uri? {
            try {
                // A null or empty name returns null without a resource lookup.
                if (TextUtils.isEmpty(sound))
                    return null
                // getIdentifier returns 0 when no raw resource has this name, and that selects the
                // null branch below.
                val id = context.resources.getIdentifier(sound, "raw",
                        context.packageName)
                // The name only checks that the raw resource exists. The returned Uri always
                // points to calridex_sound.
                return if (id != 0) {
                    val uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.calridex_sound)
                    Log.d("", "found sound uri:" + Uri.parse("android.resource://"
                            + context.packageName + "/" + sound))
                    uri
                } else {
                    Log.w("", "not found sound:" + sound)
                    null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }

        }

        /**
         * Because this is a broadcast PendingIntent, the Intent passed in must target a receiver,
         * not an activity. The random request code keeps each notification's PendingIntent
         * separate, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
         */
        private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(context,
                    UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * @return 应用程序是否处于前台显示状态
         */
        @JvmStatic
        fun isAppForeground(): Boolean {
            // A frontCount of 0 or below counts as background.
            return BaseApp.frontCount > 0
        }

        /**
         * 查看是否允许推送，取决于是否登陆
         */
        fun isPushEnabled(): Boolean {
            // Push is allowed exactly when UserPrefs reports a logged-in user.
            return UserPrefs.getInstance().isLogged
        }


        fun openChatActivity(context: Context) {
            val intent = Intent(context, ChatMainActivity::class.java)
            // NEW_TASK is needed because the context may not be an activity; startActivity from a
            // non-activity context throws without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
