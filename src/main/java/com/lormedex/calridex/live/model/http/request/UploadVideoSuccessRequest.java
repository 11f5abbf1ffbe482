/*
 * Sends the uploader's mid, the video's code, its file url and its cover as four public strings.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Reports a finished video upload. */
public class UploadVideoSuccessRequest extends BaseRequest {
    public String mid;
    public String code;
    public String fileUrl;
    public String cover;
}
