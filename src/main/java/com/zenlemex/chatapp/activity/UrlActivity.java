/*
 * Every static opener goes through intent, which writes the url, isLive and mode extras, and the
 * result openers also go through startForResult. initData reads those extras back, adds a
 * UrlFragment to the content area unless one was restored, and attaches the goBack callback every
 * time. onActivityResult forwards each result to that fragment, so the page's file input gets the
 * camera or gallery answer.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.danmu.DanmuHelper;
import com.zenlemex.chatapp.common.jsbridge.SimpleJsBridgeCallback;
import com.zenlemex.chatapp.common.jsbridge.UrlFragment;

/**
 * A web page of the app, full screen or under the status bar. isLive: opened from a live room;
 * mode: the page's display mode (BaseMFragmentActivity.DEFAULT_MODE); recharge: a recharge page.
 * The page's goBack closes the screen; camera and gallery results go to the page's file input.
 */
@Route(path = DanmuHelper.ROUTE_URL_ACTIVITY)
public class UrlActivity extends BaseMFragmentActivity {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_IS_LIVE = "extra_is_live";
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_FULL_SCREEN = "extra_full_screen";
    private static final String EXTRA_RECHARGE = "extra_recharge";

    public static void open(Context context, String url) {
        start(context, url, false, 0);
    }

    public static void start(Context context, String url) {
        open(context, url);
    }

    public static void start(Context context, String url, boolean isLive, int mode) {
        context.startActivity(intent(context, url, isLive, mode));
    }

    public static void openForResult(Context context, String url, boolean isLive, int requestCode) {
        // The mode here is always 0. The request code matters only when context is an Activity;
        // otherwise startForResult falls back to a plain start and no result comes back.
        startForResult(context, intent(context, url, isLive, 0), requestCode);
    }

    public static void openFullScreen(Context context, String url, boolean isLive, int requestCode, boolean fullScreen) {
        // Only this opener sets EXTRA_FULL_SCREEN; on every other path the extra is absent, which
        // initData reads as false.
        startForResult(context, intent(context, url, isLive, 0).putExtra(EXTRA_FULL_SCREEN, fullScreen), requestCode);
    }

    public static void startWithRecharge(Context context, String url, boolean isLive, int mode, boolean recharge) {
        context.startActivity(intent(context, url, isLive, mode).putExtra(EXTRA_RECHARGE, recharge));
    }

    private static Intent intent(Context context, String url, boolean isLive, int mode) {
        Intent intent = new Intent(context, UrlActivity.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_IS_LIVE, isLive).putExtra(EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        // Only an Activity can receive onActivityResult; any other context just starts the screen.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        // The screen's view is the UrlFragment that initData places in android.R.id.content.
        return -1;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // After recreation the fragment manager has already restored the page here; finding it
        // avoids adding a second page on top.
        UrlFragment fragment = (UrlFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            // Pages opened through the route (DanmuHelper) carry their address as "url".
            String url = intent.hasExtra(EXTRA_URL) ? intent.getStringExtra(EXTRA_URL) : intent.getStringExtra("url");
            // The screen's mode extra becomes the fragment's payType argument.
            fragment = UrlFragment.newInstance(url, intent.getIntExtra(EXTRA_MODE, 0),
                    intent.getBooleanExtra(EXTRA_IS_LIVE, false));
            // commit is asynchronous, so the fragment's bridge may not exist yet when
            // setJsCallback runs. UrlFragment keeps the callback in a field and hands it to the
            // bridge once the bridge is created.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // Set on every initData, because a restored fragment is a new instance whose callback
        // field starts out null.
        fragment.setJsCallback(new SimpleJsBridgeCallback() {
            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UrlFragment fragment = (UrlFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            // Every request code is passed on; matching it to a pending file input is left to the
            // fragment's file chooser.
            fragment.onFileChosen(requestCode, resultCode, data);
        }
    }
}
