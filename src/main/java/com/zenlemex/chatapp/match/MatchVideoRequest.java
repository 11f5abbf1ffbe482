/*
 * Carries the four strings that describe an uploaded video as public parameters of a BaseRequest.
 * The constructor sets all of them at once, and because it is declared, the class has no empty
 * constructor.
 */
package com.zenlemex.chatapp.match;

import lib.net.core.http.request.BaseRequest;

/** Request parameters: my dating video after its upload to the VOD cloud. */
public class MatchVideoRequest extends BaseRequest {
    public String videoId;
    public String fileId;
    public String videoUrl;
    public String cover;

    public MatchVideoRequest(String videoId, String fileId, String videoUrl, String cover) {
        this.videoId = videoId;
        this.fileId = fileId;
        this.videoUrl = videoUrl;
        this.cover = cover;
    }
}
