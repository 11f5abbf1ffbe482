/*
 * pkId picks the PK, and pkType is sent as a plain int holding the card id.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Uses a PK card: pkType carries the card id. */
public class PKUseCard extends BaseRequest {
    public String pkId;
    public int pkType;
}
