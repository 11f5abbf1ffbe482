/*
 * Immutable EventBus payload: all four fields are set once in the constructor and only read
 * through getters.
 */
package com.lormedex.calridex.stubs;

/**
 * EventBus event: a call to userId was cancelled; open the conversation with it. time is the
 * call's start ("yyyy-MM-dd HH:mm…"), callType 1 for voice, else video; showTip adds the tip text.
 */
public class CallCancelEvent {
    private final String userId;
    private final int callType;
    /**
     * Kept as the text passed in; nothing here parses or checks its format.
     */
    private final String time;
    private final boolean showTip;

    /**
     * Values are stored as passed, without null checks.
     */
    public CallCancelEvent(String userId, int callType, String time, boolean showTip) {
        this.userId = userId;
        this.callType = callType;
        this.time = time;
        this.showTip = showTip;
    }

    public String getUserId() {
        return userId;
    }

    public int getCallType() {
        return callType;
    }

    public String getTime() {
        return time;
    }

    public boolean isShowTip() {
        return showTip;
    }
}
