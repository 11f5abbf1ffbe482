/*
 * op is passed through as an int with no checks here, next to the inviter's uid.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Answers a seat invite from inviterUid: op as the caller gives it (rid in the url). */
public class InviteResponseRequest extends BaseRequest {
    public int op;
    public String inviterUid;
}
