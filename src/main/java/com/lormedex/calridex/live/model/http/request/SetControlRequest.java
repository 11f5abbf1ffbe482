/*
 * Its one field, toUid, is the counterpart of UnsetControlRequest's field of the same name.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Hands the room's control to toUid (rid in the url). */
public class SetControlRequest extends BaseRequest {
    public String toUid;
}
