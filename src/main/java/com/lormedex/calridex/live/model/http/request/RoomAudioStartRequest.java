/*
 * socialDuration is the one value this class adds, an int with no unit stated.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Starts the voice room for socialDuration (rid in the url). */
public class RoomAudioStartRequest extends BaseRequest {
    public int socialDuration;
}
