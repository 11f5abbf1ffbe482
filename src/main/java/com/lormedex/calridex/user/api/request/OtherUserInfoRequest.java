/*
 * baseKey rides along with uid in the same request.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** Another user's info. */
public class OtherUserInfoRequest extends BaseRequest {
    public String uid;
    public String baseKey;
}
