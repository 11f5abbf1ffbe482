/*
 * rid is private with a setter only, so callers fill it through setRid, and nothing here reads it
 * back.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The audience of room rid. */
public class GetAudienceRequest extends BaseRequest {
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
