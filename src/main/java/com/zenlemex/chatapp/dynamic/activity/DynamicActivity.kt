package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** The dynamics of one user (shortest form: the entry point and its extras; the page itself comes with its issue). */
class DynamicActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, userId: String?, userName: String?) {
            context.startActivity(Intent(context, DynamicActivity::class.java)
                    .putExtra("userId", userId).putExtra("userName", userName))
        }
    }
}
