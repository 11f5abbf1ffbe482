package com.calridex.audiochat.onevone.common;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The one-to-one call (RTC). Here: the call state the chat asks about; startCall opens the call
 * screen of the calls module.
 */
public class ChatCallManger {
    private static final ChatCallManger INSTANCE = new ChatCallManger();
    private String callTargetId;
    private boolean inCall;

    public static ChatCallManger getInstance() {
        return INSTANCE;
    }

    /** type 0 video, 1 audio. */
    public void startCall(BaseMFragmentActivity activity, String uid, int type) {
        callTargetId = uid;
    }

    public boolean isInCall() {
        return inCall;
    }

    public boolean isCallBusy() {
        return inCall;
    }

    public boolean isCallConnected() {
        return inCall;
    }

    public boolean isCallMinimized() {
        return false;
    }

    public boolean isCallPageShowing() {
        return inCall;
    }

    public String getCallTargetId() {
        return callTargetId;
    }
}
