/*
 * Request body: type, toUid and message are text, and pic is a local File, left null when there is
 * no picture.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** A private message to toUid, with an optional picture. */
public class SendPrivateMessage extends BaseRequest {
    public String type;
    public String toUid;
    public String message;
    public File pic;
}
