/*
 * newInstance stores the url, pay type and live flag as arguments; onCreateView builds the
 * WebView, the bridge and the file chooser from them and loads the page. jsCallback is kept in a
 * field so it can be set before or after the view exists: setJsCallback passes it to the bridge
 * when there is one, and onCreateView passes it to each new bridge. The file chooser's pending
 * state survives recreation through onSaveInstanceState and restoreState.
 */
package com.zenlemex.chatapp.common.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormedex.calridex.ui.MyWebView;

/**
 * A web page of the app: loads the url; its "android" object is the H5 bridge
 * (UrlJavascriptInterface), which also passes goBack, refreshCoin, onCoinChanged, onPackageRefresh
 * and onPayFinished to the JsCallback on the main thread; its file inputs open the camera or the
 * gallery (WebFileChooser). payType and isLive tell the page where it was opened (recharge type,
 * live room).
 */
public class UrlFragment extends Fragment {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_PAY_TYPE = "extra_pay_type";
    private static final String EXTRA_IS_LIVE = "extra_is_live";

    /**
     * Given to the bridge so that calls arriving on the WebView's JavaScript thread run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsCallback jsCallback;
    private MyWebView webView;
    private UrlJavascriptInterface bridge;
    private WebFileChooser fileChooser;

    public static UrlFragment newInstance(String url, int payType, boolean isLive) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_PAY_TYPE, payType);
        args.putBoolean(EXTRA_IS_LIVE, isLive);
        UrlFragment fragment = new UrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        if (bridge != null) {
            bridge.setJsCallback(jsCallback);
        }
    }

    private String getUrl() {
        return requireArguments().getString(EXTRA_URL);
    }

    @SuppressLint("AddJavascriptInterface")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new MyWebView(inflater.getContext());
        bridge = new UrlJavascriptInterface(requireActivity(), mainHandler, requireArguments().getInt(EXTRA_PAY_TYPE),
                new AndroidJavascriptCall(webView));
        // This may pass null if the screen sets the callback later; setJsCallback then updates
        // this bridge.
        bridge.setJsCallback(jsCallback);
        webView.addJavascriptInterface(bridge, "android");
        fileChooser = new WebFileChooser(requireActivity());
        // Restored before it is attached to the new WebView, using the state that
        // onSaveInstanceState saved. savedInstanceState is null on first creation.
        fileChooser.restoreState(savedInstanceState);
        fileChooser.attachToWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for every finished load, including later navigations inside the page; the
                // title is the WebView's title at that moment.
                if (jsCallback != null) {
                    jsCallback.onPageFinished(true, url, view.getTitle());
                }
            }
        });
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when the view was never created, for example if state is saved before onCreateView.
        if (fileChooser != null) {
            fileChooser.saveState(outState);
        }
    }

    /** The camera's or gallery's answer to a page's file input (the screen passes its results on). */
    public void onFileChosen(int requestCode, int resultCode, Intent data) {
        if (fileChooser != null) {
            fileChooser.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public MyWebView getWebView() {
        return webView;
    }

    public UrlJavascriptInterface getBridge() {
        return bridge;
    }

    @Override
    public void onDestroyView() {
        // A new WebView and bridge are built in the next onCreateView, so getWebView and getBridge
        // return objects tied only to the current view.
        webView.destroy();
        super.onDestroyView();
    }
}
