/*
 * Keeps the balance and coin amounts as strings, unparsed.
 */
package com.gj.rong.model;

/** The own coin balance (/mf/user/getInfoColumn). */
public class BalanceInfo {
    public String balance;
    public String coin;
}
