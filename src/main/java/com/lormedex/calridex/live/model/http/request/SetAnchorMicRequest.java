/*
 * position is a string, not an int, so several seats or the all-seats value travel in one field.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Opens (opType 2) or closes (1) the mics of the seats in position ("1,3", "-1" for all; rid in the url). */
public class SetAnchorMicRequest extends BaseRequest {
    public int opType;
    public String position;
}
