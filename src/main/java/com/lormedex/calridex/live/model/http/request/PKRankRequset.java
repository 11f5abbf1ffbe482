/*
 * Its one public field, mid, selects whose rank is asked for.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The PK rank of mid. */
public class PKRankRequset extends BaseRequest {
    public String mid;
}
