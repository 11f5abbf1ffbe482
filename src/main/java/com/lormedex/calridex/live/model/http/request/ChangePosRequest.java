/*
 * Names both the room, rid, and the target seat, pos, as public fields.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Moves the caller to seat pos. */
public class ChangePosRequest extends BaseRequest {
    public String rid;
    public int pos;
}
