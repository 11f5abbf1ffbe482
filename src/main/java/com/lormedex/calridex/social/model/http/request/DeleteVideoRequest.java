/*
 * Request body carrying only the id of the video to delete.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Deletes one of my videos. */
public class DeleteVideoRequest extends BaseRequest {
    public String videoId;
}
