package com.zenlemex.chatapp.friends.model;

/**
 * The result of a greeting: its type (what to do next, e.g. recharge first or open a red
 * envelope) with the picture to show, the recharge page and the red envelope's id.
 */
public class PickupResult {
    public int type;
    public String img;
    public String rechargeUrl;
    public String redPackedId;

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getRedPackedId() {
        return redPackedId;
    }
}
