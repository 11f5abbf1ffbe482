/*
 * Recharge list reply; coin, the user's balance, arrives as text.
 */
package com.zenlemex.chatpay.common.pay;

import java.util.List;

/** The recharge list: the items and the user's coins. */
public class PayData {
    public String coin;
    public List<RechargeData> list;
}
