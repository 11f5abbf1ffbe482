/*
 * The applicant's mid is the only value this class adds to BaseRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Accepts the seat apply of mid. */
public class SocialLiveRequest extends BaseRequest {
    public String mid;
}
