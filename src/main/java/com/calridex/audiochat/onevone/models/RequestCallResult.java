/*
 * A public-field holder for an incoming call. data carries the caller's card, the call's kind and
 * media type, its logId, the fee and the source, and stays null until set.
 */
package com.calridex.audiochat.onevone.models;

/** The "requestCall" push: someone calls this user. */
public class RequestCallResult {
    public Data data;

    public static class Data {
        /** The caller. */
        public int uid;
        public String nickname;
        public String headPic;
        /** 0 video, 1 voice. */
        public int type;
        /** 1 TRTC. */
        public int rtcType;
        public int logId;
        public int vipLevel;
        public String mbId;
        /** The callee's price per minute in coins; 0 free. */
        public long fee;
        /** Where the call comes from: "" chat, "dating", "match". */
        public String source;
    }
}
