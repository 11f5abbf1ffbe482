/*
 * Hosts FamilyApplyFragment in flContainer, is reachable through its router path, and wires a back
 * control and a refresh control. Both the back button and the system back press go through
 * onBackPressed. That sets RESULT_OK before finishing, so the caller gets OK on every exit made
 * this way.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentHelper
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.fragments.FamilyApplyFragment
import tv.zenlemex.core.util.AppUtils

@Route(path = "/chat/FamilyApplyActivity")
class FamilyApplyActivity : BaseMFragmentActivity() {

    private var fragment: FamilyApplyFragment? = null

    override fun getLayoutId(): Int {
        return com.yujianba.jiaoyou.R.layout.activity_family_apply
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        // After recreation the fragment manager may already hold the fragment. Looking it up first
        // and adding only when it is absent avoids stacking a second copy.
        fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? FamilyApplyFragment
        if (null == fragment) {
            fragment = FamilyApplyFragment.newInstance()
            FragmentHelper.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
        }
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(AppIds.id.rl_back).setOnClickListener { v -> onBackPressed() }
        findViewById<RelativeLayout>(AppIds.id.ivRefresh).setOnClickListener { v ->
            if (AppUtils.isFastDoubleClick()) return@setOnClickListener
            fragment?.refreshList()
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
