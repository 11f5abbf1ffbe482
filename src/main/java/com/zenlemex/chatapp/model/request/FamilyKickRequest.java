/*
 * Carries a uid and kickAllGuest, both as strings.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyKickRequest extends BaseRequest {
    public String kickAllGuest;
    public String uid;
}
