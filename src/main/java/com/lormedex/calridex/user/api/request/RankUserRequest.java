/*
 * type is a bare int choosing the rank, and the request holds nothing else.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** A level rank of one type. */
public class RankUserRequest extends BaseRequest {
    public int type;
}
