/*
 * Request parameters naming, by momentId, the post whose details are asked for.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class DynamicViewRequest extends BaseRequest {
    public long momentId;
}
