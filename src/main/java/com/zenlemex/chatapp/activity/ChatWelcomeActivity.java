/*
 * Runs one step at launch: initData subscribes to the config fetch, and both the success and the
 * error branch end in goNext, so the screen moves on once the fetch settles either way. The
 * subscription is bound to ON_DESTROY, so if the screen is destroyed first, neither branch runs
 * and no navigation happens.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.prefs.UserPrefs;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;

import app.logging.ImLog;
import app.user.repo.AppConfigRepository;

/**
 * The launcher. It fetches the app config (which stores the server's public key the login calls
 * encrypt with), then leads to the main screen when someone is logged in, else to the login page,
 * and closes. A failed fetch still leads on; the config is then the one stored last time.
 */
public class ChatWelcomeActivity extends BaseMFragmentActivity {

    public static final String ROUTE_LOGIN = "/login/LoginActivity";
    public static final String ROUTE_MAIN = "/chat/ChatMainActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_welcome;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppConfigRepository.getInstance().fetchAppConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(config -> goNext(), error -> {
                    ImLog.e(logTag, "app config not fetched: " + error);
                    goNext();
                });
    }

    private void goNext() {
        // The login flag is read when the fetch settles, not when the screen opens. For example,
        // logged true gives ROUTE_MAIN and false gives ROUTE_LOGIN.
        String route = UserPrefs.getInstance().logged ? ROUTE_MAIN : ROUTE_LOGIN;
        ImLog.info(logTag, "next: " + route);
        ARouter.getInstance().build(route).navigation(this);
        // Finishing after navigating keeps this screen off the back stack, so Back from login or
        // the main screen does not return here.
        finish();
    }
}
