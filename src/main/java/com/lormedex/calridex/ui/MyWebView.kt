/*
 * A WebView that turns on JavaScript and DOM storage when it is built and hands each page file
 * input to the callback given through setOpenFileChooserCallBack. With no callback set,
 * onShowFileChooser returns false, so the page's file input gets no picker from here. The callback
 * can be replaced or cleared at any time; each request reads whichever one is set at that moment.
 */
package com.lormedex.calridex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.tencent.smtt.sdk.ValueCallback

/**
 * The app's web view: JavaScript on, and a page's file inputs handed to an OpenFileChooserCallBack
 * (which answers with the picked file, or null).
 */
@SuppressLint("SetJavaScriptEnabled")
class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** Picks the files a page's file input asks for. */
    interface OpenFileChooserCallBack {
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?)
        fun openMultiFileChooser(uploadMsgs: ValueCallback<Array<Uri>>?)
    }

    private var fileChooser: OpenFileChooserCallBack? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView?, filePathCallback: android.webkit.ValueCallback<Array<Uri>>?,
                                           params: FileChooserParams?): Boolean {
                // Returning false tells the WebView that filePathCallback will not be invoked.
                val chooser = fileChooser ?: return false
                // The library's ValueCallback wraps the platform one and forwards the picked Uris,
                // or null, unchanged.
                chooser.openMultiFileChooser(ValueCallback { filePathCallback?.onReceiveValue(it) })
                // Returning true promises the WebView that filePathCallback will get an answer
                // later.
                return true
            }
        }
    }

    fun setOpenFileChooserCallBack(callBack: OpenFileChooserCallBack?) {
        fileChooser = callBack
    }
}
