/*
 * Holds one public page number as the parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class OtherUserNextRequest extends BaseRequest {
    public int page;
}
