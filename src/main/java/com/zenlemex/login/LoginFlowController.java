/*
 * loginAuth stores each answer in static fields before handing it to the caller, so a controller
 * made afterwards can still read it. onAuthResult then turns that stored answer into at most one
 * callback on the page. The stored answer is never cleared, so calling onAuthResult twice repeats
 * the same callback, and the per-instance otherLoginClicked flag only decides whether a failed
 * auth is reported.
 */
package com.zenlemex.login;

import android.app.Activity;

import com.gj.basemodule.common.PrivacyUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * The one-key (carrier) login over JVerification. loginAuth opens the carrier's auth page and
 * hands its answer code to the caller; for any code but 2002 (one-key not available) the caller
 * passes the outcome on with onAuthResult: 6000 carries the login token, anything else means the
 * auth page closed without one.
 */
public class LoginFlowController {
    /** JVerification: the auth page returned a login token. */
    public static final int CODE_LOGIN_SUCCESS = 6000;
    /** JVerification: the user could not be logged in this way; the phone login takes over. */
    public static final int CODE_SWITCH_PHONE = 6001;

    /**
     * Static so the answer outlives any controller and is shared by all of them; before the first
     * answer the code is 0 and the content null, which matches no branch below except the last.
     */
    private static int lastCode;
    private static String lastContent;

    private final Activity activity;
    private final LoginViewCallback callback;
    /** Set when the user left the auth page for another way of logging in. */
    private boolean otherLoginClicked;

    public LoginFlowController(Activity activity, LoginViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Opens the carrier's auth page (closed by the SDK when done); the answer goes to callback. */
    public static void loginAuth(Activity activity, RequestCallback<String> callback) {
        JVerificationInterface.loginAuth(activity, true, (code, content, operator) -> {
            lastCode = code;
            lastContent = content;
            callback.onResult(code, content);
        });
    }

    public void setOtherLoginClicked(boolean clicked) {
        otherLoginClicked = clicked;
    }

    /** Passes the last auth answer on to the page. */
    public void onAuthResult() {
        // A page already closing gets no callback at all.
        if (activity.isFinishing()) {
            return;
        }
        if (lastCode == CODE_LOGIN_SUCCESS) {
            callback.onSuccess(lastContent);
        } else if (lastCode == CODE_SWITCH_PHONE) {
            callback.onSwitchPhoneLogin();
        } else if (!otherLoginClicked) {
            callback.onAuthPageClosed(!PrivacyUtils.isAgreePrivacy());
        }
    }
}
