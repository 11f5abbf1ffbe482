/*
 * The only field, type, selects which kind of message is listed.
 */
package com.zenlemex.chatapp.friends.model;

import lib.net.core.http.request.BaseRequest;

/** My auto-greet messages of one type. */
public class GetAutoPickupVoiceAndTextRequest extends BaseRequest {
    public int type;
}
