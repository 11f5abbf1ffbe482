/*
 * UrlJavascriptInterface calls it to send bind results back to the page.
 */
package com.zenlemex.chatapp.common.jsbridge

/** Runs a script ("javascript:…") in a page, to answer what the page asked the app. */
interface JavascriptHandler {
    fun runJavascript(method: String)
}
