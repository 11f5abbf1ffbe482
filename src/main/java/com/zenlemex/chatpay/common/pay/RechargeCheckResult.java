/*
 * Plain holder of an order's state, with the coin count kept as text.
 */
package com.zenlemex.chatpay.common.pay;

/** An order's state: paid once the payment arrived, and the coins the user holds then. */
public class RechargeCheckResult {
    public boolean paid;
    public String coin;
}
