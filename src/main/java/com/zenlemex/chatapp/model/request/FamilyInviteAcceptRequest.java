/*
 * Carries inviteId, a string of the same type that FamilyInviteResponse holds.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyInviteAcceptRequest extends BaseRequest {
    public String inviteId;
}
