/*
 * Keeps two pieces of state between events: tmallUrl from the last list reply, and money, the
 * amount last tapped. An amount event must come before a pay choice, because onPayChoice orders
 * whatever money holds at that moment.
 */
package com.lormedex.calridex.recharge

import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiObserver
import com.zenlemex.chatpay.common.pay.PayDelegate
import com.zenlemex.chatpay.common.pay.PayType
import com.zenlemex.chatpay.common.pay.RechargeCheckResult
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Loads the recharge options and my balance into the page. Registered on EventBus while the page
 * lives: a tapped amount opens the choice sheet, the choice creates the order and pays it
 * (PayDelegate), and a paid order shows the new balance.
 */
class RechargePresenter(private val repository: RechargeRepository, private val view: RechargeContract.View2) :
    RechargeContract.Presenter {
    private var tmallUrl: String? = null
    /**
     * Text of the last tapped amount, converted with toFloat when ordering, so "30" becomes 30.0.
     */
    private var money = "0"

    /** The page calls this from its onCreate, before its views exist: the view is fed on the reply. */
    override fun start() {
        repository.fetchRechargeList().subscribe(object : ApiObserver<RechargeListResponse>() {
            override fun onNext(response: RechargeListResponse) {
                tmallUrl = response.tmallUrl
                // Falls back to the stored coin, then to "0", when the reply has no balance.
                view.showBalance(response.coin ?: UserInfoConfig.getInstance().coin ?: "0")
                // A null list shows no rows; each option becomes (money, coin, give), the shape
                // RechargeViewBinder reads.
                view.showRechargeList(response.list.orEmpty().map { Triple(it.money, it.coin, it.give) }.toMutableList())
            }
        })
    }

    override fun getTmallUrl(): String? = tmallUrl

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAmountClick(event: RechargeAmountEvent) {
        money = event.money
        view.showChoiceSheet()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayChoice(event: RechargePayChoiceEvent) {
        repository.createOrder(money.toFloat()).subscribe(object : ApiObserver<RechargeOrderResponse>() {
            override fun onNext(order: RechargeOrderResponse) {
                val delegate = PayDelegate(view.getHostActivity(), PayType.PAY_TYPE_RECHARGE)
                // QQ pay takes only the order number; any other choice goes to Alipay with the
                // whole order.
                if (event.payWay == PayType.QQ_PAY) delegate.qqPay(order.onumber) else delegate.alipay(order)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaid(result: RechargeCheckResult) {
        view.showBalance(result.coin)
    }
}
