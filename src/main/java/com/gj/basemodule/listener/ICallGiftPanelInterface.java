/*
 * Call screens drive the panel through these four methods, and send results come back through the
 * GiftPanelCallback passed to setGiftSendCallback.
 */
package com.gj.basemodule.listener;

/** The gift panel as the call screen drives it: open, close, and where send results go. */
public interface ICallGiftPanelInterface {
    void open();

    void close();

    boolean isOpen();

    void setGiftSendCallback(GiftPanelCallback callback);
}
