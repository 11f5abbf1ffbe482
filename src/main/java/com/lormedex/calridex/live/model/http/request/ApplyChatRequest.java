/*
 * Adds one public int to BaseRequest: the social type sent with the apply.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Asks for a seat in a social room (rid in the url). */
public class ApplyChatRequest extends BaseRequest {
    public int socialType;
}
