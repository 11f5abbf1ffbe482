/*
 * Shows a delete-account screen whose button stays inert until a countdown ends, and then leads to
 * the verification screen. initData starts a one-second Timer that decrements number off the main
 * thread and posts label updates through handler. At zero the posted block restyles the button,
 * cancels the timer and attaches the click that opens VerifyDeleteAccountActivity. onDestroy
 * cancels the timer too, so no ticks are posted after the screen closes.
 */
package com.zenlemex.chatapp.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.AppIds
import com.yujianba.jiaoyou.R
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlin.jvm.JvmStatic

class DeleteAccountAcitivity : BaseMFragmentActivity() {

    /**
     * These are the seconds left. The first tick runs with zero delay, so the first label reads
     * 14s, and the fifteenth tick, about 14 seconds in, reaches 0.
     */
    var number = 15
    lateinit var timer: Timer

    override fun getLayoutId() = R.layout.activity_delete_account

    override fun initListeners() {
        findViewById<RelativeLayout>(AppIds.id.rl_back).setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        findViewById<TextView>(AppIds.id.tv_title_bar_top).setText(R.string.delete_account)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val account = findViewById<Button>(AppIds.id.btnDeleteAccount)
        account.isClickable = false
        timer = Timer()
        // Counts down once per second; the button only becomes usable when it reaches zero
        timer.schedule(timerTask {
            // This decrement runs on the timer thread. The posted block reads number when it runs
            // on the main thread, not when it was posted.
            number--
            handler.post {
                if (number <= 0) {
                    findViewById<Button>(AppIds.id.btnDeleteAccount)?.setBackgroundResource(R.drawable.btn_delete_account)
                    findViewById<Button>(AppIds.id.btnDeleteAccount)?.text = getString(R.string.delete_account)
                    timer.cancel()
                    // Setting a click listener also makes the button clickable again, which undoes
                    // the isClickable = false from initData.
                    findViewById<Button>(AppIds.id.btnDeleteAccount)?.setOnClickListener {
                        VerifyDeleteAccountActivity.start(this@DeleteAccountAcitivity)
                    }
                } else {
                    findViewById<Button>(AppIds.id.btnDeleteAccount)?.text = "${getString(R.string.delete_account)}(${number}s)"
                }
            }
        }, 0, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DeleteAccountAcitivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

}
