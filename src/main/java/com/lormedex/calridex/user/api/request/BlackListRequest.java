/*
 * The same request serves both adding and removing, so which one happens depends on the call it is
 * sent with, not on these fields.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** Adds a user to, or removes one from, my blacklist. */
public class BlackListRequest extends BaseRequest {
    public String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
