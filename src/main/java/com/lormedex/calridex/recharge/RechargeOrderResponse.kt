package com.lormedex.calridex.recharge

import com.zenlemex.chatpay.common.pay.AlipayOrderInfo

/**
 * A created recharge order (/recharge/createOrder): its number (onumber) and the signed text the
 * Alipay SDK takes for it (orderInfo). It stays unpaid until a payment goes through.
 */
class RechargeOrderResponse : AlipayOrderInfo()
