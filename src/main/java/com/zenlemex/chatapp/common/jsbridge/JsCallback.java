/*
 * UrlJavascriptInterface calls these on the main thread; UrlFragment itself calls onPageFinished,
 * always with isSuccess true.
 */
package com.zenlemex.chatapp.common.jsbridge;

/** What a web page in the app tells its host through the JS bridge. */
public interface JsCallback {
    void onPageFinished(boolean isSuccess, String url, String title);

    /** The page changed the backpack of the pay type. */
    void onPackageRefresh(int payType);

    /** The page reports my coin balance. */
    void refreshCoin(String coin);

    /** My coin balance changed by diff. */
    void onCoinChanged(int diff);

    /**
     * The page reports a finished payment for the pay type.
     */
    void onPayFinished(int payType);

    /** The page asks to be closed. */
    void goBack();
}
