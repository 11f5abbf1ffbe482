/*
 * Both the room id and the anchor's mid are sent, each as a public string.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Marks the anchor mid of room rid offline. */
public class MarkAnchorOfflineRequest extends BaseRequest {
    public String rid;
    public String mid;
}
