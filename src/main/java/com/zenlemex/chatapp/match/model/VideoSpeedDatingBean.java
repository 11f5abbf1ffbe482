package com.zenlemex.chatapp.match.model;

import lib.net.core.http.request.BaseRequest;

/**
 * Starts or stops video speed dating (/mf/videoMatch/match): status "start" or "stop", and the
 * user not to be matched with. Sent as the request and read back as the reply.
 */
public class VideoSpeedDatingBean extends BaseRequest {
    public String blockUserId;
    public String status;

    public VideoSpeedDatingBean(String blockUserId, String status) {
        this.blockUserId = blockUserId;
        this.status = status;
    }

    public boolean isMatching() {
        return "start".equals(status);
    }

    public void start() {
        status = "start";
    }

    public void stop() {
        status = "stop";
    }
}
