/*
 * Shows the recharge screen as the view side of RechargeContract. An injected presenter fills it
 * through showBalance, showRechargeList and showChoiceSheet. onCreate starts the presenter and
 * registers it on the default EventBus, and onDestroy unregisters it. initWidgets sets up the list
 * and two click handlers: one opens the presenter's URL with a VIEW intent, and one opens the
 * recharge record web page.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.DanmuHelper
import kotlinx.android.synthetic.main.fragment_recharge.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

class RechargeFragment : BaseKotlinFragment(), RechargeContract.View2 {
    companion object {
        @JvmStatic
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }

    /**
     * Must be set through setPresenter before onCreate runs, because onCreate calls start on it
     * and reading an unset lateinit throws.
     */
    private lateinit var presenter: RechargeContract.Presenter
    /**
     * Created in initWidgets, so showRechargeList must not run before the widgets are set up.
     */
    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutId() = R.layout.fragment_recharge

    override fun getHostActivity(): Activity = this.mActivity

    fun initArguments(bundle: Bundle?) {
    }

    override fun initWidgets() {
        recyclerView_pay.layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter()
        // MultiTypeAdapter picks the binder by item class, so RechargeViewBinder draws every
        // Triple of three strings.
        adapter.register(Triple::class.java, RechargeViewBinder(mActivity))
        recyclerView_pay.adapter = adapter

        tl_tmall.isClickable = true
        tl_tmall.setOnClickListener { openTmallPage() }

        bt_recharge_record.setOnClickListener { openRechargeRecord() }
    }

    fun initData() {
    }


    fun lazyLoad() {
    }

    override fun setPresenter(presenter: RechargeContract.Presenter) {
        this.presenter = presenter
    }

    override fun showBalance(balance: String) {
        tv_recharge_balance.text = balance
    }

    override fun showRechargeList(data: MutableList<Triple<String, String, String>>) {
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }

    override fun showChoiceSheet() {
        val fragment: DialogFragment = RechargeChoiceBottomSheetFragment()
        // When the fragment is detached, activity is null and no sheet is shown.
        activity?.supportFragmentManager?.let { fragment.show(it, "bottom") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        OperationHelper.build().onEvent("onNativeRechargePage");

        presenter.start()
        // The presenter, not the fragment, receives the events; onDestroy removes it so that it
        // stops receiving them.
        EventBus.getDefault().register(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(presenter)
    }

    private fun openTmallPage() {
        // With no URL from the presenter, the tap does nothing.
        if (presenter.getTmallUrl() != null) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(presenter.getTmallUrl())
            activity?.startActivity(intent)
        }
    }

    private fun openRechargeRecord() {
        DanmuHelper.openUrl(
                mActivity,
                WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD),
                false,
                513,
                null,
                false,
                false,
                9
        )
    }

}
