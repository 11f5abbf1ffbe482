/*
 * Only the room id and the notice text travel in this request, both as public strings.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Changes a social room's notice. */
public class ChangeSocialRoomInfoRequest extends BaseRequest {
    public String rid;
    public String roomNotice;
}
