/*
 * Integer codes for the payment channel (0 to 3) and for what a payment is for (1 to 10, or -1).
 * The two sets share values, e.g. 1 is both WECHAT_PAY and PAY_TYPE_ONE_YUAN_FANS, so a code means
 * something only once you know which set it comes from.
 */
package com.zenlemex.chatpay.common.pay;

public final class PayType {
    /*
    支付方式
     */
    public static final int ALIPAY = 0;
    public static final int WECHAT_PAY = 1;
    public static final int QQ_PAY = 2;
    public static final int UNION_PAY = 3;

    /*
    支付类型
     */
    public static final int PAY_TYPE_ONE_YUAN_FANS = 1;
    public static final int PAY_TYPE_FIRST_CHARGE = 2;
    public static final int PAY_TYPE_WELFARE_BOX = 3;
    /**
     * 充值（普通支付）
     */
    public static final int PAY_TYPE_NORMAL = 4;
    public static final int PAY_TYPE_DRIVER = 5;
    public static final int PAY_TYPE_NEW_USER = 6;
    public static final int PAY_TYPE_VIP = 7;
    public static final int PAY_TYPE_RECHARGE = 8;
    public static final int PAY_TYPE_RECHARGE_RECORD = 9;
    /**
     * -1 lies outside both ranges, which keeps it apart from every channel and purpose code.
     */
    public static final int PAY_TYPE_NONE = -1;
    public static final int PAY_TYPE_EXCHARGE = 10;
}
