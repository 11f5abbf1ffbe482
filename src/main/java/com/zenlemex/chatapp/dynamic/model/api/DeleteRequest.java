/*
 * Request parameters carrying text content, a java.io.File and a location on top of BaseRequest.
 */
package com.zenlemex.chatapp.dynamic.model.api;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class DeleteRequest extends BaseRequest {
    public String content;
    public java.io.File file;
    public String location;
}
