/*
 * Reads the PushMessage back from the tapped notification's intent and rebuilds the same push
 * class through PushMessageReceiver.create. It then passes the click on, together with whether the
 * app is in the foreground.
 */
package com.lormedex.calridex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lormedex.calridex.common.push.PushMessage
import com.lormedex.calridex.common.push.PushNotifier

/** A push notification was tapped: its push opens what it leads to, in the app or from outside it. */
class PushNotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra, or one that is not a PushMessage, ends here without any action.
        val message = intent.getSerializableExtra("extra_push_message") as? PushMessage ?: return
        PushMessageReceiver.create(context, message).handleClick(context, message, PushNotifier.isAppForeground())
    }
}
