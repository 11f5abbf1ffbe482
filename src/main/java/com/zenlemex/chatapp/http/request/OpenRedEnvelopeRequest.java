package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Opens a red envelope. */
public class OpenRedEnvelopeRequest extends BaseRequest {
    public String redPacketId;

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
