/*
 * Carries the greet parameters of a BaseRequest, each set through its own setter.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Greets users (/mf/business/greet): their uids joined with commas, and the moment if any. */
public class PickupRequest extends BaseRequest {
    private String toUids;
    /**
     * Boxed, so it stays null when no moment is given; setMomentId takes a primitive long, so once
     * set it cannot be cleared.
     */
    private Long momentId;

    public void setToUids(String toUids) {
        this.toUids = toUids;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }
}
