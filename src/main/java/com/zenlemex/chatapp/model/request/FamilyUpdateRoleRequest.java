/*
 * Names two users, uid and toUid, with int role and type codes that are 0 unless set.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyUpdateRoleRequest extends BaseRequest {
    public int role;
    public String toUid;
    public int type;
    public String uid;
}
