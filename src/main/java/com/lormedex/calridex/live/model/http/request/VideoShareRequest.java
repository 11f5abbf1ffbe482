/*
 * code names the video as a string, and type names the platform as an unchecked int.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Asks for the share text of a video (code) on a platform (type). */
public class VideoShareRequest extends BaseRequest {
    public String code;
    public int type;
}
