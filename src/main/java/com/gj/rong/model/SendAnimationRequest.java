/*
 * Carries the room id and an int type for the animation.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Sends a room animation of a type. */
public class SendAnimationRequest extends BaseRequest {
    public String roomId;
    public int type;
}
