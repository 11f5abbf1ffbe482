/*
 * The three ids are independent public strings; nothing here ties mid, uid or rid together.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The in-room user card: mid is the asker, uid the user shown, rid the room. */
public class GetRoomUserInfoRequest extends BaseRequest {
    public String mid;
    public String uid;
    public String rid;
}
