/*
 * Every method is empty, so a subclass such as UrlActivity's overrides only goBack, and the other
 * page events are dropped.
 */
package com.zenlemex.chatapp.common.jsbridge;

/** A JsCallback that ignores everything; subclasses take what they need. */
public abstract class SimpleJsBridgeCallback implements JsCallback {
    @Override
    public void onPageFinished(boolean isSuccess, String url, String title) {
    }

    @Override
    public void onPackageRefresh(int payType) {
    }

    @Override
    public void refreshCoin(String coin) {
    }

    @Override
    public void onCoinChanged(int diff) {
    }

    @Override
    public void onPayFinished(int payType) {
    }

    @Override
    public void goBack() {
    }
}
