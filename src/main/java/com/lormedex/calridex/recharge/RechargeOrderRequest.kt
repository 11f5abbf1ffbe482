/*
 * money is exposed as a plain Java field through @JvmField and can also be set through setMoney.
 */
package com.lormedex.calridex.recharge

import lib.net.core.http.request.BaseRequest

/** Request parameters of /recharge/createOrder: the amount to pay. */
class RechargeOrderRequest : BaseRequest() {
    @JvmField
    var money: Float = 0f

    fun setMoney(money: Float) {
        this.money = money
    }
}
