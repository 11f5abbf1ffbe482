/*
 * Request body naming only the other user, toUid, that the operation targets.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** An operation on another user (can I chat with toUid). */
public class SocialOperatorRequest extends BaseRequest {
    public String toUid;
}
