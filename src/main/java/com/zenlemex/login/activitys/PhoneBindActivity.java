/*
 * start passes the verified flag as an extra, and initView picks the title from it. Tapping the
 * countdown view sends a code to the typed number, and the countdown starts only after the server
 * accepts the request. Submitting sends just the code through bindMobile. On success, the returned
 * mobile is written into the local user info and the page closes. Both requests are disposed at
 * ON_DESTROY, so a late answer never touches a destroyed page.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;

import java.util.HashMap;
import java.util.Map;

import app.net.response.MobileInfo;
import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.util.AppUtils;

/**
 * Binds a mobile to the logged-in account (from the profile editor): a code is sent to the number,
 * and the code makes it the account's. The title says "bind" once the user's identity is verified,
 * else "verify".
 */
public class PhoneBindActivity extends LoginBaseActivity {
    /**
     * Intent extra key; a missing extra reads as false, so the title falls back to the verify
     * text.
     */
    private static final String EXTRA_IDENTITY_VERIFIED = "identityVerified";

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTextView countDownView;

    public static void start(Activity activity, boolean identityVerified) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(EXTRA_IDENTITY_VERIFIED, identityVerified);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        countDownView = findViewById(R.id.tv_count_down);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getBooleanExtra(EXTRA_IDENTITY_VERIFIED, false)
                ? R.string.bind_phone_title : R.string.verify_phone_title);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        countDownView.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_submit).setOnClickListener(v -> bind());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        // Only the length is checked, so anything of 11 or more characters passes. For example, a
        // 10-digit entry shows the length tip and sends nothing, while an empty entry shows the
        // empty tip instead.
        if (phone.length() < 11) {
            AppUtils.showToast(TextUtils.isEmpty(phone) ? R.string.phone_empty_tip : R.string.phone_length_error);
            return;
        }
        // No loading dialog covers this request. On failure the ApiObserver's own error handling
        // runs and the countdown stays idle, so the user can tap again at once.
        LoginRepository.getInstance().getBindPhoneVerifyCode(phone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        countDownView.start();
                    }
                });
    }

    private void bind() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToast(R.string.code_empty_tip);
            return;
        }
        showLoadingDialog();
        LoginRepository.getInstance().bindMobile(code)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<MobileInfo>() {
                    @Override
                    public void onNext(MobileInfo info) {
                        dismissLoadingDialog();
                        // Both keys go into one updateFromMap call; all values are strings, so the
                        // flag is the text true.
                        Map<String, String> bound = new HashMap<>();
                        bound.put("mobile", info.mobile);
                        bound.put("recordMobile", "true");
                        UserInfoConfig.getInstance().updateFromMap(bound);
                        AppUtils.showToast(R.string.bind_phone_success);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super keeps the shared error handling, and the dialog opened before the
                        // call is closed on both outcomes.
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }
}
