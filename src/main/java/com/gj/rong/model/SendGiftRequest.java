/*
 * giftId and giftNum are strings, so a count goes out as text such as "1". Whichever fields a
 * caller leaves unset stay null.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Sends a gift: in a room (roomId) or to a user in private chat (pkgItemsetId from the package). */
public class SendGiftRequest extends BaseRequest {
    public String roomId;
    public String toUid;
    public String giftId;
    public String giftNum;
    public String pkgItemsetId;
}
