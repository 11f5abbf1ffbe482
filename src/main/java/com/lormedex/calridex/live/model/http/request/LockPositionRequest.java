/*
 * Mirrors UnLockPositionRequest: the same single int field, position.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Locks seat position (rid in the url). */
public class LockPositionRequest extends BaseRequest {
    public int position;
}
