/*
 * A public-field wrapper for the cancelled call's other party, kind and logId. data stays null if
 * nothing sets it.
 */
package com.calridex.audiochat.onevone.models;

/** The "cancelCall" push: the caller cancelled (or the call ended before it was answered). */
public class OnRefuseCallResult {
    public Data data;

    public static class Data {
        /** The other party. */
        public int uid;
        /** 0 video, 1 voice. */
        public int type;
        public int logId;
    }
}
