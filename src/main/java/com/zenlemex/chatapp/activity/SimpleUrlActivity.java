/*
 * start puts the address in an intent extra, and onCreate reads it back and loads it in a WebView
 * built in code; nothing else talks to the page.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * A web page opened before the user agreed to the privacy policy: the system WebView alone, without
 * the page bridge and the SDKs UrlActivity brings.
 */
public class SimpleUrlActivity extends FragmentActivity {
    private static final String EXTRA_URL = "extra_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleUrlActivity.class).putExtra(EXTRA_URL, url);
        // A context that is not an Activity, such as the application, must start the screen with
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no layout file; the WebView is the whole content view.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
