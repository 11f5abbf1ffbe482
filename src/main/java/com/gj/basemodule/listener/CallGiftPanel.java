package com.gj.basemodule.listener;

/** The gift panel shown during a call. */
public interface CallGiftPanel {
    void setListener(GiftPanelCallback listener);

    boolean isOpen();
}
