package com.gj.rong.room

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** A family chat room (shortest form: the entry point and its extras; the page itself comes with its issue). */
class RoomChatActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, roomId: String?) {
            context.startActivity(Intent(context, RoomChatActivity::class.java).putExtra("roomId", roomId))
        }
    }
}
