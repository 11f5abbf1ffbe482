/*
 * Carries inviteId, a string of the same type that FamilyInviteAcceptRequest carries.
 */
package com.zenlemex.chatapp.model.response;

/** An invitation sent (/mf/family/invite). */
public class FamilyInviteResponse {
    public String inviteId;
}
