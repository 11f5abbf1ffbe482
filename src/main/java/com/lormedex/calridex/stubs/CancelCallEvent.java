/*
 * Immutable EventBus payload: its eight public final fields are set once by the constructor and
 * read directly, without getters.
 */
package com.lormedex.calridex.stubs;

/**
 * EventBus event: the caller cancelled a call while the app was in the background, for the chat
 * page to note it (desc is the text shown, e.g. "call cancelled").
 */
public class CancelCallEvent {
    public final String uid;
    public final String myId;
    public final String desc;
    public final boolean isVideo;
    public final boolean isSelf;
    public final int vipLevel;
    public final String mbId;
    public final String tag;

    /**
     * Five of the arguments (uid, myId, desc, mbId and tag) are Strings, so swapping two of them
     * still compiles; the order must be kept by hand.
     */
    public CancelCallEvent(String uid, String myId, String desc, boolean isVideo, boolean isSelf, int vipLevel, String mbId, String tag) {
        this.uid = uid;
        this.myId = myId;
        this.desc = desc;
        this.isVideo = isVideo;
        this.isSelf = isSelf;
        this.vipLevel = vipLevel;
        this.mbId = mbId;
        this.tag = tag;
    }
}
