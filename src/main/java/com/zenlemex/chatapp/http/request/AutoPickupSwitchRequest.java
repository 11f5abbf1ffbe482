/*
 * Carries one integer, authStatus, as the parameter of a request built on BaseRequest, set through
 * setAuthStatus.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class AutoPickupSwitchRequest extends BaseRequest {
    private int authStatus;

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}
