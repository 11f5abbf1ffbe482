/*
 * infoType is a plain int chosen by the caller; rid names the room asked about.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A social room's info of type infoType. */
public class SocialRoomInfoRequest extends BaseRequest {
    public String rid;
    public int infoType;
}
