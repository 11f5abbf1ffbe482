/*
 * Base for push actions: proceed() shows a system notification whose tap intent goes to
 * PushNotificationClickReceiver with the whole PushMessage attached. Subclasses supply handleClick
 * and may replace proceed; the default uses the nickname as title and strips it from the content
 * start.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.lormedex.calridex.receiver.PushNotificationClickReceiver
import com.yanzhenjie.album.R

/**
 *
 * [BasePush] 定义基础推送
 *
 */
abstract class BasePush(context: Context,message: PushMessage) : PushAction {

    protected val handler = Handler(Looper.getMainLooper())

    private val context = context

    private val message = message

    /**
     * Built lazily on first access and then reused, so subclass proceed overrides share this same
     * receiver intent.
     */
    val intent: Intent by lazy {
        Intent(context, PushNotificationClickReceiver::class.java).apply {
            putExtra("extra_push_message", message)
        }
    }

    override fun proceed() {

        val nickname = message.nickname
        // 去掉内容开头的昵称前缀
        val content = when {
            nickname == null -> message.content
            // Checked before the bare-nickname case: nickname "Ann" with content "Ann：hi" skips
            // 3+1 chars to "hi", whereas the next case would leave "：hi".
            message.content.startsWith("${nickname}：") -> message.content.substring(nickname.length + 1)
            message.content.startsWith(nickname) -> message.content.substring(nickname.length)
            else -> message.content
        }

        val title = if (nickname.isNullOrEmpty()) message.title else nickname

        //通知图片使用应用图标
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        PushNotifier.showNotification(context, intent, title, content, icon)
    }
}
