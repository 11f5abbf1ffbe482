/*
 * Runs a password-reset screen: the user types a phone number, taps the countdown view to request
 * a verification code, then submits the code with a new password. initView must run before
 * initListeners, because the listeners and bindings dereference the view fields initView assigns.
 * Both requests are disposed at ON_DESTROY through AutoDispose and share loadingDialog2, which
 * each observer dismisses and clears on success or error. A successful reset shows a toast and
 * closes the activity.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.AppUiUtils;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.RsaUtils;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.user.repo.UserRepository;

import lib.common.ui.util.KeyboardUtils;
import lib.net.core.http.response.ApiResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.AppUtils;

public class GetBackPwdActivity extends LoginBaseActivity {
    private BindClearEditText phoneInput;
    private EditText codeInput;
    private BindClearEditText passwordInput;
    private CountDownTextView countDownView;
    private NormalButton submitButton;
    private ImageView phoneClearView;
    private ImageView passwordClearView;
    private RelativeLayout backLayout;

    /**
     * Written by encryptPassword; the chain always encrypts
     * before the reset step, so the field holds this submission's value.
     */
    private String encryptedPassword;
    @Nullable
    private AlertDialog loadingDialog2;

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(phoneInput);
    }

    /**
     * Called only from the code request's onNext, so a failed request leaves the countdown idle
     * and the view clickable again.
     */
    private void startCountDown() {
        countDownView.start();
    }

    @Override
    protected void initListeners() {
        countDownView.setOnClickListener(new SendCodeClickListener());
        submitButton.setOnClickListener(new ResetPasswordClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        submitButton.bindInputs(phoneInput, passwordInput, codeInput);
        phoneInput.bindClearView(phoneClearView);
        passwordInput.bindClearView(passwordClearView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_back_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginRepository.getInstance();
        // Posted with a 100 ms delay instead of being called directly, so the keyboard request
        // runs after initialisation has returned.
        postDelayedTask(this::showKeyboard, 100L);
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new PhoneNumberWatcher());
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_password);
        countDownView = findViewById(R.id.tv_count_down);
        submitButton = findViewById(R.id.btn_submit);
        phoneClearView = findViewById(R.id.iv_phone_clear);
        passwordClearView = findViewById(R.id.iv_password_clear);
        backLayout = findViewById(R.id.rl_back);
        AppUiUtils.setSecureFlag(this);
        new SafetyChecker().check(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onBeforeInit() {

    }

    private class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Whitespace is stripped before checking, so "123 4567 8901" becomes
            // "13812345678"-style 11 characters and passes the length check below.
            String account = phoneInput.getText().toString().replaceAll("\\s+", "");

            if (TextUtils.isEmpty(account)) {
                AppUtils.showToast(R.string.phone_empty_tip);
                phoneInput.requestFocus();
                return;
            }
            // Only a minimum of 11 is enforced here; PhoneNumberWatcher is what keeps the field
            // from growing past 11 characters.
            if (account.length() < 11) {
                AppUtils.showToast(R.string.phone_length_error);
                phoneInput.requestFocus();
                return;
            }

            // Shown before subscribing; both observer callbacks below dismiss it, so neither
            // outcome leaves the screen blocked.
            loadingDialog2 = AppUiUtils.showLoadingDialog(GetBackPwdActivity.this);
            LoginRepository.getInstance().getModifyPasswordVerifyCode(account)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResult>() {
                        @Override
                        public void onError(Throwable t) {
                            // Runs the base observer's error handling first, then clears the
                            // dialog so the user can retry.
                            super.onError(t);
                            if (loadingDialog2 != null) {
                                loadingDialog2.dismiss();
                                loadingDialog2 = null;
                            }
                        }

                        @Override
                        public void onNext(ApiResult response) {
                            if (loadingDialog2 != null) {
                                loadingDialog2.dismiss();
                                loadingDialog2 = null;
                            }
                            startCountDown();
                        }
                    });
        }
    }

    private class ResetPasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the account is stripped of whitespace; the code and password are checked and
            // sent exactly as typed.
            String account = phoneInput.getText().toString().replaceAll("\\s+", "");
            String code = codeInput.getText().toString();
            String newPwd = passwordInput.getText().toString();

            // All emptiness checks run before any length check, so account "123" with an empty
            // code reports the empty code rather than the short phone number. Unlike the send-code
            // handler, these checks do not move focus.
            if (TextUtils.isEmpty(account)) {
                AppUtils.showToast(R.string.phone_empty_tip);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                AppUtils.showToast(R.string.code_empty_tip);
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                AppUtils.showToast(R.string.password_empty_tip);
                return;
            }

            if (account.length() < 11) {
                AppUtils.showToast(R.string.phone_length_error);
                return;
            }
            // A code needs at least 4 characters and a password at least 6; no upper bounds are
            // checked here.
            if (code.length() < 4) {
                AppUtils.showToast(R.string.code_length_error);
                return;
            }
            if (newPwd.length() < 6) {
                AppUtils.showToast(R.string.password_length_error);
                return;
            }

            // show dialog
            loadingDialog2 = AppUiUtils.showLoadingDialog(GetBackPwdActivity.this);
            // 先对密码 rsa 加密
            Observable.fromCallable(() -> encryptPassword(newPwd))
                    // 校验验证码
                    .flatMap(encrypted -> LoginRepository.getInstance().checkRegisterVerifyCode(code))
                    // 设置新密码
                    .flatMap(response -> requestResetPassword(response))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResult>() {
                        // The chain above runs encryption, the code check and the reset strictly
                        // in sequence, each flatMap waiting for the previous emission; an
                        // exception at any step ends the chain here and skips the remaining steps.
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (loadingDialog2 != null) {
                                loadingDialog2.dismiss();
                                loadingDialog2 = null;
                            }
                        }

                        @Override
                        public void onNext(ApiResult response) {
                            if (loadingDialog2 != null) {
                                loadingDialog2.dismiss();
                                loadingDialog2 = null;
                            }
                            AppUtils.showToast(R.string.reset_password_success);
                            finish();
                        }
                    });
        }

        /**
         * Runs inside fromCallable, so a missing key or an encryption exception reaches the
         * observer's onError instead of escaping the click handler.
         */
        private String encryptPassword(final String unencryptedPwd) throws Exception {
            String publicKey = (String) PrefUtils.get("public_key");
            encryptedPassword = RsaUtils.encrypt(publicKey, unencryptedPwd);
            return encryptedPassword;
        }

        /**
         * Runs only after the code check emits; resetPassword encrypts the typed password itself.
         */
        private ObservableSource<ApiResult> requestResetPassword(ApiResult response) throws Exception {
            // Reads the code and password from the inputs at the moment the check emits, not the
            // values validated at click time, and replaces the reset result with the check's
            // response.
            return UserRepository.getInstance().resetPassword(codeInput.getText().toString(), passwordInput.getText().toString()).map(info -> response);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Keeps the phone field to at most 11 characters and recolours the countdown view once the
     * field is long enough to send a code.
     */
    class PhoneNumberWatcher implements TextWatcher {
        // 手机号最多可输入的字符数
        private final int maxLength = 11;
        /**
         * Captured in beforeTextChanged and compared with maxLength in afterTextChanged.
         */
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = phoneInput.getSelectionStart();
            selectionEnd = phoneInput.getSelectionEnd();

            // With maxLength 11, a twelfth typed character makes the length 12, so a toast is
            // shown and that character is removed.
            if (previousText.length() > maxLength) {
                AppUtils.showToast(R.string.phone_max_length_tip);
                // Deletes from one position before the cursor to the selection end, which removes
                // the character just typed at the cursor.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                phoneInput.setText(s);
                // The cursor is restored to the position saved before setText, not moved to the
                // end of the field.
                phoneInput.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length above 10 means 11 or more characters, spaces included; "123 4567" (8
            // characters) still gets the disabled colour. Only the colour changes, and the click
            // handler still does its own validation.
            if (s.length() > maxLength - 1) {
                countDownView.setTextColor(AppUtils.getColor(R.color.count_down_enabled));
            } else {
                countDownView.setTextColor(AppUtils.getColor(R.color.count_down_disabled));
            }
        }
    }
}
