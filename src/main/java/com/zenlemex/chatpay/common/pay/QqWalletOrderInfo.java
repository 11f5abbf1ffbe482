/*
 * Plain holder of a QQ wallet order's fields, with no logic, so every field stays null until set.
 */
package com.zenlemex.chatpay.common.pay;

/** A QQ wallet order: the fields of the SDK's PayApi. */
public class QqWalletOrderInfo {
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public String timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String onumber;
}
