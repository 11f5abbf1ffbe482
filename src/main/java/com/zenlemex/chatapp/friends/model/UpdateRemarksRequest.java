/*
 * id picks the message to rename, and remark carries its new name.
 */
package com.zenlemex.chatapp.friends.model;

import lib.net.core.http.request.BaseRequest;

/** Renames one of my auto-greet messages. */
public class UpdateRemarksRequest extends BaseRequest {
    public int id;
    public String remark;
}
