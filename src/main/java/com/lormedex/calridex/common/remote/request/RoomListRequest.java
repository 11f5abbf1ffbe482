/*
 * pager and pagerSize are public and set directly, while type also has a setter. All three default
 * to 0.
 */
package com.lormedex.calridex.common.remote.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters of a page of rooms. */
public class RoomListRequest extends BaseRequest {
    public int pager;
    public int pagerSize;
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
