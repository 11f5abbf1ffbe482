/*
 * Names the red packet and the room it was sent into, both as strings.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Opens a red packet in a chat room. */
public class OpenRedPackageRequest extends BaseRequest {
    public String redPackageId;
    public String roomId;
}
