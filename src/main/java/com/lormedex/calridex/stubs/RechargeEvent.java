package com.lormedex.calridex.stubs;

/** EventBus event: show the half-screen recharge web page at url, dialogHeight pixels high. */
public class RechargeEvent {
    private final String url;
    private final int dialogHeight;

    public RechargeEvent(String url, int dialogHeight) {
        this.url = url;
        this.dialogHeight = dialogHeight;
    }

    public String getUrl() {
        return url;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }
}
