/*
 * Names the box by boxId and carries both the owner's mid and the room id, rid.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Opens the treasure box boxId of mid's room. */
public class LiveBoxRequest extends BaseRequest {
    public String mid;
    public String boxId;
    public String rid;
}
