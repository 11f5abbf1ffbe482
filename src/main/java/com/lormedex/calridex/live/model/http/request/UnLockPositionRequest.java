/*
 * Has the same single int field as LockPositionRequest, so the two differ only in their class.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Unlocks seat position (rid in the url). */
public class UnLockPositionRequest extends BaseRequest {
    public int position;
}
