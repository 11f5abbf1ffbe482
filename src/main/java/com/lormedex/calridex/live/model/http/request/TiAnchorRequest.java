/*
 * Both the user, mid, and the seat, position, are sent, the seat as an int.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Takes mid off seat position (rid in the url). */
public class TiAnchorRequest extends BaseRequest {
    public String mid;
    public int position;
}
