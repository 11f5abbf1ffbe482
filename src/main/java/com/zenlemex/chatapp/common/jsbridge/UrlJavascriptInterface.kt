/*
 * Each @JavascriptInterface method is called on the WebView's JavaScript thread and hands its work
 * to postToHandler. The two bind overrides instead answer the page through the JavascriptHandler.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.app.Activity
import android.os.Handler
import android.webkit.JavascriptInterface
import com.lormedex.calridex.common.jsbridge.AbsJavascriptInterface

/**
 * The "android" object of the app's web pages: the H5 bridge, plus what a page tells the screen
 * holding it (JsCallback, on the main thread). Binding results go back to the page as
 * onBindResult(ok) / onWeiXinBindResult(ok).
 */
class UrlJavascriptInterface(activity: Activity, handler: Handler, payType: Int,
                             private val javascript: JavascriptHandler) : AbsJavascriptInterface(activity, handler, payType) {
    /**
     * Read when each posted task runs, not when the page calls, so a callback set or cleared in
     * between is the one that counts; null drops the event.
     */
    var jsCallback: JsCallback? = null

    @JavascriptInterface
    fun goBack() = postToHandler { jsCallback?.goBack() }

    @JavascriptInterface
    fun refreshCoin(coin: String) = postToHandler { jsCallback?.refreshCoin(coin) }

    @JavascriptInterface
    fun onCoinChanged(diff: Int) = postToHandler { jsCallback?.onCoinChanged(diff) }

    @JavascriptInterface
    fun onPackageRefresh(payType: Int) = postToHandler { jsCallback?.onPackageRefresh(payType) }

    @JavascriptInterface
    fun onPayFinished(payType: Int) = postToHandler { jsCallback?.onPayFinished(payType) }

    override fun onBindResult(result: Boolean) {
        javascript.runJavascript("javascript:onBindResult($result)")
    }

    override fun onWeiXinBindResult(result: Boolean, msg: String?) {
        // Only the boolean reaches the page; msg is not passed on.
        javascript.runJavascript("javascript:onWeiXinBindResult($result)")
    }
}
