/*
 * Notification for offline reminders: proceed shows title and content as given, without BasePush's
 * nickname stripping. A tap inside the app sends a messageList UserCardMessage through
 * MessageSender instead of starting an activity. Outside the app it opens the welcome screen or
 * ChatMainActivity with jump type 2.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import app.logging.ImLog
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.prefs.UserPrefs
import com.gj.rong.bean.UserCardMessage
import com.gj.rong.utils.MessageSender
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.yanzhenjie.album.R

class OfflineRemindPush(context: Context, message: PushMessage) : BasePush(context, message) {

    private val context = context
    private val message = message
    private val TAG = "OffLineRemindPush"

    override fun proceed() {
        val title = message.title
        val content = message.content
        //通知图片使用应用图标
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        PushNotifier.showNotification(context, intent, title, content, icon)
    }

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        ImLog.log(TAG, "OffLineRemindPush click is in app $isInApp")
        if (isInApp) {
            // Unlike the family push, the current activity is not checked here; only
            // PushNotifier.isPushEnabled() decides between login and the message list.
            if (!PushNotifier.isPushEnabled()) {
                ImLog.log(TAG, "is no login")
                UserPrefs.getInstance().setLogged(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            } else {
                // Sent through MessageSender, so this branch starts no activity itself.
                val msg = UserCardMessage("messageList")
                msg.action = "messageList"
                MessageSender.getInstance().send(msg)
            }

        } else {
            ImLog.log(TAG, "app 已退出")
            // Recorded as an OpenPushUser event before either launch path.
            OperationHelper.build().onEvent("OpenPushUser")
            if (!PushNotifier.isPushEnabled()) {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                ImLog.log(TAG, "isLogin")
                val intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Jump type 2 is the only data passed; no message fields reach ChatMainActivity.
                intent.putExtra("extra_jump_type", 2)
                context.startActivity(intent)
            }
        }
    }
}
