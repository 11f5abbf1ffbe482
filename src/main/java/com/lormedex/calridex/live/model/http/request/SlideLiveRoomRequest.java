/*
 * rid and direction are public fields set directly, while passMids is private: setPassMids is the
 * only way to write it, and nothing here reads it.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Slides from room rid up or down; passMids are the rooms already watched. */
public class SlideLiveRoomRequest extends BaseRequest {
    public String rid;
    public String direction;
    private String passMids;

    public void setPassMids(String passMids) {
        this.passMids = passMids;
    }
}
