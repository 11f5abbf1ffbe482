package com.lormedex.calridex.recharge

/** A created recharge order (/recharge/createOrder); it stays unpaid until a payment goes through. */
class RechargeOrderResponse {
    var orderNo: String? = null
}
