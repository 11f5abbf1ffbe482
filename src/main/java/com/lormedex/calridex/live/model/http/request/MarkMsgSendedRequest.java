/*
 * type is a plain int, so values other than 1 and 2 are not rejected here.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Marks the room's message sent: type 1 only-love, 2 otherwise. */
public class MarkMsgSendedRequest extends BaseRequest {
    public String rid;
    public int type;
}
