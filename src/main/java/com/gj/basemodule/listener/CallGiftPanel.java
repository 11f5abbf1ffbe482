/*
 * Adapts ICallGiftPanelInterface: setGiftSendCallback forwards to setListener, so implementers
 * supply only setListener, open, close and isOpen.
 */
package com.gj.basemodule.listener;

/** The gift panel shown during a call, as the call screen drives it. */
public interface CallGiftPanel extends ICallGiftPanelInterface {
    void setListener(GiftPanelCallback listener);

    boolean isOpen();

    @Override
    default void setGiftSendCallback(GiftPanelCallback callback) {
        setListener(callback);
    }
}
