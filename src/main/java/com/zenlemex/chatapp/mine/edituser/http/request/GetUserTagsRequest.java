package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class GetUserTagsRequest extends BaseRequest {
    public int pager;
    public int pagerSize;
    public int type;
}
