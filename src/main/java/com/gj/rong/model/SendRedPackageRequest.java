/*
 * Sends the coin amount as a long and the number of shares as an int, together with the room id
 * and a title.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Sends a red packet into a room. */
public class SendRedPackageRequest extends BaseRequest {
    public String roomId;
    public long coin;
    public int num;
    public String title;
}
