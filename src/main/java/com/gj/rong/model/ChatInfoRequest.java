/*
 * Carries the peer's uid together with the momentId and countPlay values that the call sends
 * along.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Asks for the chat info with a user (/mf/user/getChatInfo). */
public class ChatInfoRequest extends BaseRequest {
    public String toUid;
    public int momentId;
    public int countPlay;
}
