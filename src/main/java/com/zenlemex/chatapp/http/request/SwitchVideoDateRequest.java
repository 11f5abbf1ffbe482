package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Turns video dating on (1) or off (0). */
public class SwitchVideoDateRequest extends BaseRequest {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
