/*
 * A server-made Alipay order; PayDelegate pays orderInfo, then checks onumber with the server.
 */
package com.zenlemex.chatpay.common.pay;

/** An Alipay order: orderInfo is the signed text the Alipay SDK takes, onumber the order's number. */
public class AlipayOrderInfo {
    public String orderInfo;
    public String onumber;
}
