/*
 * The seat is an int field, position, the only value this class adds to BaseRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Lets listeners take the given seat without asking (rid in the url). */
public class AudoConnectRequest extends BaseRequest {
    public int position;
}
