/*
 * columns is one comma-separated string, not a list.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** Asks for some columns of the user's own info ("coin", "level", "coin,level"). */
public class UserInfoColumnRequest extends BaseRequest {
    public String columns;
}
