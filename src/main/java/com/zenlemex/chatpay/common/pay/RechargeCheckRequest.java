/*
 * A request carrying only the order number whose payment state is asked.
 */
package com.zenlemex.chatpay.common.pay;

import lib.net.core.http.request.BaseRequest;

/** Asks for the state of order outTradeNo. */
public class RechargeCheckRequest extends BaseRequest {
    public String outTradeNo;
}
