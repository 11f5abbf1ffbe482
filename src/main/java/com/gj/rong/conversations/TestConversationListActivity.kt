/*
 * Shows a conversation list: start builds the launch Intent, and once the layout is set, initView
 * places a ConversationListFragment into the container view.
 */
package com.gj.rong.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentHelper
import com.gj.rong.R

class TestConversationListActivity : BaseMFragmentActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        initFragment()
    }

    private fun initFragment() {
        // Reuse the fragment already attached to the container, otherwise create a new one
        var fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Any fragment in the container that is not a ConversationListFragment is replaced by a
        // new instance, not reused.
        if (fragment == null || fragment !is ConversationListFragment) {
            fragment = ConversationListFragment()
        }
        FragmentHelper.add(supportFragmentManager, fragment, R.id.container)
    }
    
    companion object Launcher {
        /**
         * Lets Java callers write TestConversationListActivity.start(context) without naming the
         * Launcher object.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TestConversationListActivity::class.java))
        }
    }
}
