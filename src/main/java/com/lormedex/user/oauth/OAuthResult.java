/*
 * Immutable: success is fixed at construction and read through isSuccess.
 */
package com.lormedex.user.oauth;

/** How an account binding ended. */
public class OAuthResult {
    private final boolean success;

    public OAuthResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
