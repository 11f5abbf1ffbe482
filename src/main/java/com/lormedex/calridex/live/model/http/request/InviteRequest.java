/*
 * The invitee's uid is the one value this class adds to BaseRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Invites toUid onto a seat (rid in the url). */
public class InviteRequest extends BaseRequest {
    public String toUid;
}
