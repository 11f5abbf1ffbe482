package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** A page of the people list with its filter. */
public class FriendUserListRequest extends BaseRequest {
    public int type;
    public int tab;
    public int page;
    public int minAge;
    public int maxAge;
    public int pid;
    public int cid;
    public String datingVideo;
}
