/*
 * page is a plain int, 0 until it is set.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** A page of the users who liked me. */
public class WhoLikeMeRequest extends BaseRequest {
    public int page;
}
