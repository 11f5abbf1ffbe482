/*
 * Carries one uid string.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyInviteRequest extends BaseRequest {
    public String uid;
}
