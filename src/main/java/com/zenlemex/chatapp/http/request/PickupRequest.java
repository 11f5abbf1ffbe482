package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Greets users (comma-separated uids), about a moment when momentId is set. */
public class PickupRequest extends BaseRequest {
    public String toUids;
    public long momentId;

    public void setToUids(String toUids) {
        this.toUids = toUids;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }
}
