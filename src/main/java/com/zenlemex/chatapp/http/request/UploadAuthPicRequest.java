/*
 * Holds one File, auth_pic, as the parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class UploadAuthPicRequest extends BaseRequest {
    public java.io.File auth_pic;
}
