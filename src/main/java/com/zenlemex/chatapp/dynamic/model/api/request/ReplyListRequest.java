/*
 * Asks for the replies under one comment: replyId names it, and lastId is sent with it.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class ReplyListRequest extends BaseRequest {
    public long lastId;
    public long replyId;
}
