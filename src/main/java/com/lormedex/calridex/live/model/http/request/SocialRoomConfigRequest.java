/*
 * Both types are plain ints, so values other than those listed are sent unchanged, together with
 * the room id.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The config before a social live: socialType 2 voice, 1 other; shareType 1 with the share badge. */
public class SocialRoomConfigRequest extends BaseRequest {
    public String rid;
    public int socialType;
    public int shareType;
}
