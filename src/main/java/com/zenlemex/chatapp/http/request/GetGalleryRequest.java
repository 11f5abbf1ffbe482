/*
 * Holds one public parameter, uid, for a request built on BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class GetGalleryRequest extends BaseRequest {
    public String uid;
}
