/*
 * A public-field holder for the pending-call reply. toString lists the call fields and the last
 * call's ids but leaves out vipLevel, mbId and fee.
 */
package com.calridex.audiochat.onevone.models;

/**
 * The server's view of this user's pending call (/mf/call/getRequestCall): uid is the caller now
 * waiting (0 none); lastCallId/lastFromUid/lastType describe the last call to this user, and
 * callTime is empty when that call was not answered.
 */
public class OVORequestCallModel {
    public int uid;
    /** 0 video, 1 voice. */
    public int type;
    public int rtcType;
    public int vipLevel;
    public String mbId;
    public long fee;
    public int lastCallId;
    public int lastFromUid;
    public int lastType;
    /**
     * Starts empty rather than null, so reading it before anything sets it never gives null.
     */
    public String callTime = "";

    @Override
    public String toString() {
        return "OVORequestCallModel{uid=" + uid + ", type=" + type + ", rtcType=" + rtcType + ", lastCallId=" + lastCallId
                + ", lastFromUid=" + lastFromUid + ", lastType=" + lastType + ", callTime='" + callTime + "'}";
    }
}
