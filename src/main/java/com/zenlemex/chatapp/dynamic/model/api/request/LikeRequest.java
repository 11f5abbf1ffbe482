/*
 * Request parameters naming a post by momentId, with an int type sent alongside.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class LikeRequest extends BaseRequest {
    public long momentId;
    public int type;
}
