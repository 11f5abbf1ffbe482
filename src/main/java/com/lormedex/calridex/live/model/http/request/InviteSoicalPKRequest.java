/*
 * Only the target's mid is carried; this class has no room id field.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Invites the room of mid to a PK. */
public class InviteSoicalPKRequest extends BaseRequest {
    public String mid;
}
