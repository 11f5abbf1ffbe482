/*
 * A single process-wide instance whose only job here is closing all login pages, by handing off to
 * LoginActivityManager's list.
 */
package com.zenlemex.login;

/**
 * What the login page calls once the user is in (or goes on as a visitor). The pages themselves
 * are registered with LoginActivityManager, so closing them goes through it.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Closes every login page still open. */
    public void finishLoginPages() {
        LoginActivityManager.getInstance().finishAll();
    }
}
