package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Searches a user by id. */
public class FriendSearchRequest extends BaseRequest {
    public String id;
}
