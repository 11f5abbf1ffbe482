/*
 * Carries only mid; the signature itself is not a field here.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Asks for a video upload signature for mid. */
public class UploadVideoRequest extends BaseRequest {
    public String mid;
}
