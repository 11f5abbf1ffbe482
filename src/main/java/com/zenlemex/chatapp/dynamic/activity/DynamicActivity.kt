/*
 * Hosts UserDynamicFragment for the user id passed in and titles the page with the user name. Both
 * entry points, the companion start and Launcher.start for a result, build the same intent through
 * one helper.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment

/** The posts of one user (extras "userId", "userName"). */
class DynamicActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("userName")
        // Only on a fresh start. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, UserDynamicFragment.newInstance(intent.getStringExtra("userId")))
                .commit()
        }
    }

    /** Opens the page for a result (my own posts from my profile). */
    class Launcher {
        fun start(activity: Activity, userId: String?, userName: String?, requestCode: Int) {
            activity.startActivityForResult(intent(activity, userId, userName), requestCode)
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()

        fun start(context: Context, userId: String?, userName: String?) {
            context.startActivity(intent(context, userId, userName))
        }

        /**
         * A non-activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added. From an
         * activity, the page opens in that activity's task.
         */
        private fun intent(context: Context, userId: String?, userName: String?) =
            Intent(context, DynamicActivity::class.java).putExtra("userId", userId).putExtra("userName", userName)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}
