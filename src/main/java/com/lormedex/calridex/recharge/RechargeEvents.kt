package com.lormedex.calridex.recharge

/** EventBus, to the recharge page's presenter: an amount (money) was tapped in the list. */
class RechargeAmountEvent(val money: String)

/** EventBus, to the recharge page's presenter: the way to pay (PayType.ALIPAY or QQ_PAY) was chosen. */
class RechargePayChoiceEvent(val payWay: Int)
