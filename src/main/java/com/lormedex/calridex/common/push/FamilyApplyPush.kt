/*
 * Notification for family applications: proceed shows the message title and content unchanged, and
 * handleClick routes a tap either into the running app's current activity or, when the app has
 * exited, to a launch activity. Inside the app, type 8 opens the application list and any other
 * type opens the family detail. Outside it, type is passed as an extra and only type 10 also
 * passes the family id.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import app.logging.ImLog
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.CalridexApp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.prefs.UserPrefs
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FamilyApplyActivity
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.yanzhenjie.album.R

/**
 * 家族申请推送
 */
class FamilyApplyPush(context: Context, message: PushMessage, type: Int) : BasePush(context, message) {

    /**
     * Kept here because BasePush holds its own copies privately.
     */
    private val context = context
    private val message = message
    val type = type
    private val TAG = "FamilyApplyPush"

    override fun proceed() {
        val title = message.title
        val content = message.content
        //通知图片使用应用图标
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        PushNotifier.showNotification(context, intent, title, content, icon)
    }

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        ImLog.log(TAG, "Family apply is in app $isInApp type $type")
        if (isInApp) {
            // A missing current activity is handled like the disabled case: the user is marked
            // logged out and sent to login, with CLEAR_TASK dropping the existing back stack.
            if (!PushNotifier.isPushEnabled() || CalridexApp.getCurrentActivityRef().get() == null) {
                ImLog.log(TAG, "is no login")
                UserPrefs.getInstance().setLogged(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            } else {
                ImLog.log(TAG, "isLogin")
                try {
                    // The !! and the cast can both throw if the activity is gone or is not a
                    // FragmentActivity; the catch below then falls back to
                    // PushNotifier.openChatActivity.
                    val activity = CalridexApp.getCurrentActivityRef().get()!! as FragmentActivity
                    if (type == 8) {
                        activity.startActivity(Intent(activity, FamilyApplyActivity::class.java))
                    } else {
                        FamilyDetailActivity.start(activity, message.fid)
                    }
                } catch (e: Exception) {
                    ImLog.log(TAG, e.message)
                    PushNotifier.openChatActivity(context)
                }
            }

        } else {
            ImLog.log(TAG, "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (!PushNotifier.isPushEnabled()) {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                // NEW_TASK is required because this context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                ImLog.log(TAG, "isLogin")
                val intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // ChatMainActivity gets the jump type; for type 10 the family id is added as
                // extra_jump_data, other types send no id.
                intent.putExtra("extra_jump_family_type", type)
                if (type == 10) {
                    intent.putExtra("extra_jump_data", message.fid)
                }
                context.startActivity(intent)
            }
        }
    }
}
