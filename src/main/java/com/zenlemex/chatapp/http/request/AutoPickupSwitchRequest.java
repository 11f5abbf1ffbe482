package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Turns auto-greeting on (1) or off (0). */
public class AutoPickupSwitchRequest extends BaseRequest {
    public int authStatus;

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}
