package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** A page of the users to show next on a profile. */
public class OtherUserNextRequest extends BaseRequest {
    public int page;
}
