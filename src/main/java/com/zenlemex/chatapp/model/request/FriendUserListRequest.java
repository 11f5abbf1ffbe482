/*
 * Every filter left unset is 0, or null for datingVideo, which is a string. pid and cid are ints,
 * like DivisionModel.id.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** A page of the friends lists (/mf/business/list) with its tab and filters. */
public class FriendUserListRequest extends BaseRequest {
    public int page;
    public int type;
    public int tab;
    public int minAge;
    public int maxAge;
    public int pid;
    public int cid;
    public String datingVideo;
}
