package com.zenlemex.chatapp.friends.model;

/** An opened red envelope: the coins it held. */
public class OpenRedEnvelopeBean {
    public String mfCoin;
}
