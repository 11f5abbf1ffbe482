/*
 * Holds the parameters of a BaseRequest as public fields, uid and isOther, which callers write
 * directly.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** The gifts a user received; isOther 1 when it is not me. */
public class FriendGiftRequest extends BaseRequest {
    public String uid;
    public int isOther;
}
