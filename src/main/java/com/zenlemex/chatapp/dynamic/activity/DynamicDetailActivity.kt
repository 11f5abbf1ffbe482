package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** One dynamic with its comments (shortest form: the entry point and its extras; the page itself comes with its issue). */
class DynamicDetailActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, momentId: Long, showComment: Boolean, commentId: Long, userName: String?,
                  fromMessage: Boolean, scrollToComment: Boolean) {
            context.startActivity(Intent(context, DynamicDetailActivity::class.java)
                    .putExtra("momentId", momentId).putExtra("showComment", showComment)
                    .putExtra("commentId", commentId).putExtra("userName", userName)
                    .putExtra("fromMessage", fromMessage).putExtra("scrollToComment", scrollToComment))
        }
    }
}
