/*
 * Request parameters naming a single item by its long id.
 */
package com.zenlemex.chatapp.dynamic.model.api.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class DeleteIdRequest extends BaseRequest {
    public long id;
}
