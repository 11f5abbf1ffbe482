/*
 * Both login paths share one pipeline. The chosen request's result first runs the path's remember
 * step, then startSession, then fetches my info, and only after that returns to the caller.
 * Because remember and startSession run in doOnNext before getMyInfo, the user id is in place
 * before my info is requested. A failure anywhere in the chain reaches the single onError, which
 * closes the loading dialog and leaves the page open.
 */
package com.zenlemex.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.storage.SessionStore;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;

import app.user.repo.UserRepository;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.util.AppUtils;

/**
 * Logs in with a phone number: by an SMS code (a new number gets an account), or by its password.
 * On success the session is the new user's, my info is loaded and the page returns RESULT_OK to
 * the login page. The last-login platform becomes 70 (this page) or 5 (the saved account).
 */
public class PhoneLoginActivity extends LoginBaseActivity {
    /**
     * Written through updateLastLoginUserPlatform, one value per successful login path.
     */
    public static final int PLATFORM_PHONE = 70;
    public static final int PLATFORM_ACCOUNT = 5;

    private BindClearEditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CountDownTextView countDownView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_password);
        countDownView = findViewById(R.id.tv_count_down);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        countDownView.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> loginByCode());
        findViewById(R.id.btn_password_login).setOnClickListener(v -> loginByPassword());
        findViewById(R.id.tv_forget_password).setOnClickListener(
                v -> startActivity(new Intent(this, GetBackPwdActivity.class)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /** The typed number without spaces, or null (with a tip) when it is empty or too short. */
    private String phone() {
        // All whitespace is removed, so 138 0000 0000 becomes 13800000000 (11 characters) and
        // passes. Digits and any upper length are not checked.
        String phone = phoneInput.getText().toString().replaceAll("\\s+", "");
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showToast(R.string.phone_empty_tip);
            return null;
        }
        if (phone.length() < 11) {
            AppUtils.showToast(R.string.phone_length_error);
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        // Unlike the bind page, a loading dialog covers this request. The countdown starts only on
        // success, so a failed send can be retried at once.
        showLoadingDialog();
        LoginRepository.getInstance().getRegisterVerifyCode(phone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        dismissLoadingDialog();
                        countDownView.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }

    private void loginByCode() {
        String phone = phone();
        // The code is not trimmed, unlike the number. The number is checked first, so its tip wins
        // when both fields are bad.
        String code = codeInput.getText().toString();
        if (phone == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToast(R.string.code_empty_tip);
            return;
        }
        // A code login goes through UserRepository.bindMobile with the number and code, and its
        // remember step only records platform 70, storing no credentials.
        login(UserRepository.getInstance().bindMobile(phone, code),
                result -> AppConfig.getInstance().updateLastLoginUserPlatform(PLATFORM_PHONE));
    }

    private void loginByPassword() {
        String phone = phone();
        String password = passwordInput.getText().toString();
        if (phone == null) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(R.string.password_empty_tip);
            return;
        }
        // A password login remembers the number and password as the last account, plus platform 5.
        // This runs before the session starts and before my info is fetched, so it is kept even if
        // that fetch fails.
        login(LoginRepository.getInstance().login(phone, password), result -> {
            AppConfig.getInstance().updateLastLoginAccount(phone, password);
            AppConfig.getInstance().updateLastLoginUserPlatform(PLATFORM_ACCOUNT);
        });
    }

    /** Runs the login call, takes over its session, loads my info and returns RESULT_OK. */
    private void login(Observable<ApiResult> call, Consumer<ApiResult> remember) {
        showLoadingDialog();
        // doOnNext steps run in order on each result, and an exception thrown in one becomes an
        // error for onError. flatMap then swaps the login result for the my-info request, so
        // onNext sees only UserInfoConfig.
        call.doOnNext(remember)
                .doOnNext(result -> startSession())
                .flatMap(result -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        dismissLoadingDialog();
                        AppConfig.getInstance().updateLastLoginUserNickname(info.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(info.headPic);
                        // RESULT_OK is set only after my info arrived; backing out or any failure
                        // leaves the activity's default result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }

    /** As the login page does for its own logins: the previous user is forgotten, the session's uid kept. */
    private void startSession() {
        UserPrefs.getInstance().setLogged(true);
        // The uid is read before logout so it can go into the fresh user info right after; JPush
        // is then given that same uid as its alias.
        String uid = SessionStore.getInstance().getString("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(AppUtils.getContext(), uid, null, null);
    }
}
