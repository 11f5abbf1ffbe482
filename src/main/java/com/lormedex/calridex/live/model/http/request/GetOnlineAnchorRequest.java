/*
 * pager selects the page and pagerSize the number of rooms per page, alongside the filter key.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A page of rooms that can be asked for PK; key narrows them. */
public class GetOnlineAnchorRequest extends BaseRequest {
    public String key;
    public int pager;
    public int pagerSize;
}
