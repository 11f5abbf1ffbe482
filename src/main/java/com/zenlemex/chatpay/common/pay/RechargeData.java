/*
 * Plain holder of one recharge item in a list; prices and coin counts stay strings, and both flags
 * default to false.
 */
package com.zenlemex.chatpay.common.pay;

/**
 * A recharge item: rmb buys coin; on promotion normalRmb is the price before; icon and label
 * images; isSelected while chosen.
 */
public class RechargeData {
    public String id;
    public String rmb;
    public String coin;
    public String normalRmb;
    public boolean isPromotion;
    public String iconUrl;
    public String labelUrl;
    public boolean isSelected;
}
