/*
 * Holds one public int, type, which is 0 until it is assigned.
 */
package com.lormedex.calridex.common.remote.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters of the home config. */
public class HomeConfigRequest extends BaseRequest {
    public int type;
}
