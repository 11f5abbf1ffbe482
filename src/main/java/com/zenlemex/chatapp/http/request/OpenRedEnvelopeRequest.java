/*
 * Carries the id of one red packet as the single parameter of a BaseRequest, set through
 * setRedPacketId.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class OpenRedEnvelopeRequest extends BaseRequest {
    private String redPacketId;

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
