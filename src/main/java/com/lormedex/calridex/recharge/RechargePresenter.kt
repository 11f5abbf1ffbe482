package com.lormedex.calridex.recharge

import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiObserver
import com.lormedex.calridex.stubs.RechargeClickEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Loads the recharge options and my balance into the page. Registered on EventBus while the page
 * lives: a recharge tap elsewhere reloads the balance.
 */
class RechargePresenter(private val repository: RechargeRepository, private val view: RechargeContract.View2) :
    RechargeContract.Presenter {
    private var tmallUrl: String? = null

    /** The page calls this from its onCreate, before its views exist: the view is fed on the reply. */
    override fun start() {
        repository.fetchRechargeList().subscribe(object : ApiObserver<RechargeListResponse>() {
            override fun onNext(response: RechargeListResponse) {
                tmallUrl = response.tmallUrl
                view.showBalance(response.coin ?: UserInfoConfig.getInstance().coin ?: "0")
                view.showRechargeList(response.list.orEmpty().map { Triple(it.money, it.coin, it.give) }.toMutableList())
            }
        })
    }

    override fun getTmallUrl(): String? = tmallUrl

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRechargeClick(event: RechargeClickEvent) {
        view.showBalance(UserInfoConfig.getInstance().coin ?: "0")
    }
}
