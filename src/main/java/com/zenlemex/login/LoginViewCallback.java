/*
 * Callbacks the login page implements. LoginFlowController.onAuthResult calls exactly one of
 * onSuccess, onSwitchPhoneLogin or onAuthPageClosed, or none of them when the page is finishing or
 * another login was chosen.
 */
package com.zenlemex.login;

import androidx.annotation.NonNull;

/**
 * What the one-key (carrier) login flow asks of the login page: the carrier's token on success,
 * the auth page closed, and the other ways of logging in the auth page offers.
 */
public interface LoginViewCallback {

    void onWechatLogin();

    /** The auth page closed without a login; checked: the user should be reminded of the agreement. */
    void onAuthPageClosed(boolean checked);

    void onWeiboLogin();

    void onPhoneLogin();

    void onQqLogin();

    /** The carrier can't log this phone in: go to the phone number login. */
    void onSwitchPhoneLogin();

    /** An event of the auth page: 6 the agreement box was ticked, 7 unticked. */
    void onAuthEvent(int type);

    void onPrivacyClick();

    /** The carrier's login token, which the server turns into a session. */
    void onSuccess(@NonNull String token);
}
