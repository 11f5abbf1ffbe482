/*
 * Builds its view in code in initView: the bound mobile from UserInfoConfig, a send button, the
 * code field and a delete button. sendCode and deleteAccount each start one request bound to
 * ON_DESTROY. Only a successful delete changes local state, clearing the login flag and the user
 * config before opening the login page.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.prefs.UserPrefs;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.UserRepository;
import com.zenlemex.login.LoginHelper;

import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.util.AppUtils;

/**
 * Deletes my account: sends a code to my bound mobile, then deletes the account
 * with the code typed in; the app then signs out to the login page.
 */
public class VerifyDeleteAccountActivity extends BaseMFragmentActivity {
    EditText codeView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VerifyDeleteAccountActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // The content is built in initView with setContentView rather than from a layout.
        return -1;
    }

    @Override
    protected void initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView mobile = new TextView(this);
        mobile.setText(UserInfoConfig.getInstance().mobile);
        Button send = new Button(this);
        send.setText(R.string.profile_send_code);
        send.setOnClickListener(v -> sendCode());
        codeView = new EditText(this);
        Button delete = new Button(this);
        delete.setText(R.string.delete_account);
        delete.setOnClickListener(v -> deleteAccount());
        root.addView(mobile);
        root.addView(send);
        root.addView(codeView);
        root.addView(delete);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    void sendCode() {
        // The mobile is read from the shared user config when the button is tapped. The reply goes
        // to a plain ApiObserver, so nothing is shown here on success.
        UserRepository.getInstance().sendLockSms(UserInfoConfig.getInstance().mobile)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>());
    }

    void deleteAccount() {
        // The code is sent exactly as typed, untrimmed. Nothing here checks that a code was
        // requested first.
        UserRepository.getInstance().deleteAccount(codeView.getText().toString())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        AppUtils.showToast(result.msg);
                        // The login flag and the user config are cleared before the login page
                        // opens, so the next launch routes to login, since ChatWelcomeActivity
                        // reads this flag.
                        UserPrefs.getInstance().setLogged(false);
                        UserInfoConfig.logout();
                        LoginHelper.INSTANCE.startLogin(VerifyDeleteAccountActivity.this, false);
                        finish();
                    }
                });
    }
}
