/*
 * Starts the welcome activity from an activity or from any other context.
 */
package com.lormedex.calridex.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

/** The app's route page: the welcome page, which leads to the main screen or the login page. */
class RouteHelper {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChatWelcomeActivity::class.java)
            // Starting an activity from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK; an activity context starts it in its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
