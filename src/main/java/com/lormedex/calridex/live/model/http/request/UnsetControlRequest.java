/*
 * Mirrors SetControlRequest: the same single toUid field, here naming whose control ends.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Takes the room's control from toUid (rid in the url). */
public class UnsetControlRequest extends BaseRequest {
    public String toUid;
}
