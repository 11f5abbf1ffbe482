/*
 * maxId and minId are strings, the same type as FamilyMemberResponse.applyMaxId. type and uid
 * complete the request.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyOptApplyRequest extends BaseRequest {
    public String maxId;
    public String minId;
    public int type;
    public String uid;
}
