/*
 * Holds the photo ids as one string parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class GalleryRequest extends BaseRequest {
    public String ids;
}
