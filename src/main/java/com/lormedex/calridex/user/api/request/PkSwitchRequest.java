/*
 * status stays 0, meaning off, unless it is set.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** The direct-PK switch: 1 on, 0 off. */
public class PkSwitchRequest extends BaseRequest {
    public int status;
}
