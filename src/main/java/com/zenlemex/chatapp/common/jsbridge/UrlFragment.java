package com.zenlemex.chatapp.common.jsbridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A web page of the app: loads the url and passes what the page calls on the "android" object
 * (goBack, refreshCoin, onCoinChanged, onPackageRefresh, onPayFinished) to the JsCallback, on
 * the main thread. payType and isLive tell the page where it was opened (recharge type, live room).
 */
public class UrlFragment extends Fragment {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_PAY_TYPE = "extra_pay_type";
    private static final String EXTRA_IS_LIVE = "extra_is_live";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsCallback jsCallback;
    private WebView webView;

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
    }

    private String getUrl() {
        return requireArguments().getString(EXTRA_URL);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (jsCallback != null) {
                    jsCallback.onPageFinished(true, url, view.getTitle());
                }
            }
        });
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }

    /** The object the page calls, on the WebView's JS thread. */
    private class Bridge {
        @JavascriptInterface
        public void goBack() {
            post(() -> jsCallback.goBack());
        }

        @JavascriptInterface
        public void refreshCoin(String coin) {
            post(() -> jsCallback.refreshCoin(coin));
        }

        @JavascriptInterface
        public void onCoinChanged(int diff) {
            post(() -> jsCallback.onCoinChanged(diff));
        }

        @JavascriptInterface
        public void onPackageRefresh(int payType) {
            post(() -> jsCallback.onPackageRefresh(payType));
        }

        @JavascriptInterface
        public void onPayFinished(int payType) {
            post(() -> jsCallback.onPayFinished(payType));
        }

        private void post(Runnable call) {
            mainHandler.post(() -> {
                if (jsCallback != null) {
                    call.run();
                }
            });
        }
    }
}
