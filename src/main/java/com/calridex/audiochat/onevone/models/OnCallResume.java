/*
 * A read-only holder with private fields, getters and no setters, so only the parser fills it.
 * fromUid and toUid show which side placed the call, and rtc with type shows how it runs.
 */
package com.calridex.audiochat.onevone.models;

/** A running call: who called whom, since how long (seconds) and how. */
public class OnCallResume {
    private int fromUid;
    private int toUid;
    private int logId;
    private long duration;
    /** 0 video, 1 voice. */
    private int type;
    private int rtc;
    private int vipLevel;
    private String mbId;

    public int getFromUid() {
        return fromUid;
    }

    public int getToUid() {
        return toUid;
    }

    public int getLogId() {
        return logId;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public int getRtc() {
        return rtc;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getMbId() {
        return mbId;
    }
}
