/*
 * Immutable EventBus payload with four public final fields, set by the constructor and read
 * directly.
 */
package com.lormedex.calridex.stubs;

/**
 * EventBus event: the chat page should jump to the conversation with uid; showCall tells whether
 * a waiting call is shown too. callTime is the server's call time text, type 0 video / 1 voice.
 */
public class JumpCallEvent {
    public final boolean showCall;
    public final String uid;
    public final String callTime;
    public final int type;

    /**
     * uid and callTime are both Strings, so callers must keep their order.
     */
    public JumpCallEvent(boolean showCall, String uid, String callTime, int type) {
        this.showCall = showCall;
        this.uid = uid;
        this.callTime = callTime;
        this.type = type;
    }
}
