/*
 * Plain holder of a WeChat Pay order that Gson fills by field name, except packageValue, which
 * maps to the JSON key package because package is a Java keyword.
 */
package com.zenlemex.chatpay.common.pay;

/** A WeChat Pay order: the fields of the SDK's PayReq, and onumber the order's number. */
public class WxPayOrderInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    @com.google.gson.annotations.SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String onumber;
}
