/*
 * Bundles the ids, urls, text and location of an already uploaded video into one request, which
 * the constructor fills.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters: a video dynamic after its upload to the VOD cloud. */
public class PublishVideoRequest extends BaseRequest {
    public String videoId;
    public String fileId;
    public String videoUrl;
    public String cover;
    public String content;
    public String location;

    /**
     * Arguments map one to one onto the fields in the same order; none of them is checked for
     * null.
     */
    public PublishVideoRequest(String videoId, String fileId, String videoUrl, String cover, String content, String location) {
        this.videoId = videoId;
        this.fileId = fileId;
        this.videoUrl = videoUrl;
        this.cover = cover;
        this.content = content;
        this.location = location;
    }
}
