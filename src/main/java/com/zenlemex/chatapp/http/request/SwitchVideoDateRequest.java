/*
 * Carries one integer, type, as the parameter of a BaseRequest, set through setType.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class SwitchVideoDateRequest extends BaseRequest {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
