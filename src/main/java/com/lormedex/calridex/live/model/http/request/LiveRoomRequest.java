/*
 * Adds only the mid string to the fields BaseRequest already has.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A request about the live room of mid. */
public class LiveRoomRequest extends BaseRequest {
    public String mid;
}
