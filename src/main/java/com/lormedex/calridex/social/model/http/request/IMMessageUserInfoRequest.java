/*
 * Request body whose uids field holds all requested ids in one text, not a list.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The IM sender info of the encoded uids. */
public class IMMessageUserInfoRequest extends BaseRequest {
    public String uids;
}
