/*
 * Sends a new comment's text for the post momentId, with a replyId sent alongside.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class SaveCommentRequest extends BaseRequest {
    public String content;
    public long momentId;
    public long replyId;
}
