/*
 * A plain holder with public fields and no logic, so every value is whatever the parser set.
 * Numeric fields it leaves unset stay 0.
 */
package com.calridex.audiochat.onevone.models;

/**
 * One step of a call as the server reports it (its reply to a call request or an accept, and the
 * "onAcceptCall" / "onRefuseCall" / "onStopCall" pushes): the other party, the call's log id, its
 * kind and the media room; duration (seconds) when a call ended.
 */
public class CallInfo {
    public int uid;
    public int logId;
    /** 0 video, 1 voice. */
    public int type;
    public int rtcType;
    public int roomId;
    public long duration;
}
