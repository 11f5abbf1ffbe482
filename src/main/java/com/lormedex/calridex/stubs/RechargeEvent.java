/*
 * Immutable EventBus payload of a page url and an int pay type, both fixed at construction.
 */
package com.lormedex.calridex.stubs;

/**
 * EventBus event: show the half-screen recharge web page at url. The second value is the pay
 * type the refused request named (PickupHandler passes the result's type); the main screen reads
 * it through getDialogHeight and hands it to the page as its pay type.
 */
public class RechargeEvent {
    private final String url;
    /**
     * Readable only through getDialogHeight, so code that reads the pay type must use that name.
     */
    private final int payType;

    public RechargeEvent(String url, int payType) {
        this.url = url;
        this.payType = payType;
    }

    public String getUrl() {
        return url;
    }

    /** The pay type (the name the main screen reads it by). */
    public int getDialogHeight() {
        return payType;
    }
}
