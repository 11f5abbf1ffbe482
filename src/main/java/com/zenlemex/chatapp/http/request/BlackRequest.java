/*
 * Carries one user id, uid, as the parameter of a BaseRequest, set through setUid.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class BlackRequest extends BaseRequest {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
