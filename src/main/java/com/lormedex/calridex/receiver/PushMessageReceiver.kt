/*
 * Turns each JPush custom message into a push object. The extra text is parsed as a PushMessage, a
 * missing title is filled from the custom message, and create picks the push class before proceed
 * runs it. create is shared with PushNotificationClickReceiver.
 */
package com.lormedex.calridex.receiver

import android.content.Context
import app.logging.ImLog
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.google.gson.Gson
import com.lormedex.calridex.common.push.BasePush
import com.lormedex.calridex.common.push.FamilyApplyPush
import com.lormedex.calridex.common.push.OfflineRemindPush
import com.lormedex.calridex.common.push.PushMessage

/** The pushes JPush delivers: each custom message becomes its notification. */
class PushMessageReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        ImLog.log("PushMessageReceiver", "push $customMessage")
        // Gson returns null for null or empty input, and the message is then dropped.
        val message = Gson().fromJson(customMessage.extra, PushMessage::class.java) ?: return
        if (message.title == null) {
            message.title = customMessage.title
        }
        create(context, message).proceed()
    }

    companion object {
        /** The push of a message: family ones by their type, any other a reminder of unread messages. */
        fun create(context: Context, message: PushMessage): BasePush = when (message.type) {
            // Both family types go to FamilyApplyPush, which also receives the type itself; every
            // other type, unknown ones included, becomes an OfflineRemindPush.
            PushMessage.TYPE_FAMILY_APPLY, PushMessage.TYPE_FAMILY -> FamilyApplyPush(context, message, message.type)
            else -> OfflineRemindPush(context, message)
        }
    }
}
