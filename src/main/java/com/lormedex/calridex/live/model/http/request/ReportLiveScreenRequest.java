/*
 * Width and height are plain ints in whatever unit the caller measured, next to the room id.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The size of the screen the room is watched on. */
public class ReportLiveScreenRequest extends BaseRequest {
    public String rid;
    public int screenWidth;
    public int screenHeight;
}
