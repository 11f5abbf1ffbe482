/*
 * RoomConfigRequest extends this class, so the room config request also carries both fields.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A request about room rid; via says where the user came from. */
public class RoomInfoRequest extends BaseRequest {
    public String rid;
    public String via;
}
