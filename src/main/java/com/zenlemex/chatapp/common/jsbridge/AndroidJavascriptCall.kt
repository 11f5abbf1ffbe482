package com.zenlemex.chatapp.common.jsbridge

import com.lormedex.calridex.ui.MyWebView
import java.lang.ref.WeakReference
import tv.zenlemex.core.util.AppUtils

class AndroidJavascriptCall(webView: MyWebView) : JavascriptHandler {
    /**
     * Held weakly so this handler does not keep the web view alive after its screen closes.
     */
    private var webViewRef: WeakReference<MyWebView> = WeakReference(webView)

    override fun runJavascript(method: String) {
        // The web view may already be gone when the posted task runs
        AppUtils.runOnUiThread {
            webViewRef.get()?.loadUrl(method)
        }
    }

}
