/*
 * A long holds the coin amount, so large totals do not overflow an int.
 */
package com.zenlemex.chatapp.friends.model;

/** An opened red packet (/mf/business/receiveRedPacket): the coins it gave. */
public class OpenRedEnvelopeBean {
    public long mfCoin;
}
