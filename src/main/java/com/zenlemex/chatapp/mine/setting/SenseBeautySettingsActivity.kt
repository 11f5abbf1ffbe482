package com.zenlemex.chatapp.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/** The camera beauty settings (shortest form: the page; its sliders come with the beauty effects). */
class SenseBeautySettingsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "美颜设置" })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SenseBeautySettingsActivity::class.java))
        }
    }
}
