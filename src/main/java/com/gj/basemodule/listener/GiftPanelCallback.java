/*
 * Only onSendResult must be implemented; setGiftPanelVisible does nothing by default.
 */
package com.gj.basemodule.listener;

/** Told by a call's gift panel: whether a gift was sent, and when the panel wants to show. */
public interface GiftPanelCallback {
    void onSendResult(boolean sendSuccess);

    default void setGiftPanelVisible(boolean visible) {
    }
}
