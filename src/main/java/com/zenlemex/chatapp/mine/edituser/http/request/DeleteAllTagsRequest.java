package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class DeleteAllTagsRequest extends BaseRequest {
    public String tagType;
}
