package com.calridex.audiochat.onevone.common;

import app.logging.ImLog;

/**
 * The state of the one-to-one call of this device (minimal form for the main screen: the calls
 * issue brings the call screens that set it).
 */
public class ChatCallManger {
    private static final String TAG = "ChatCallManger";
    private static final ChatCallManger INSTANCE = new ChatCallManger();

    private boolean calling;

    public static ChatCallManger getInstance() {
        return INSTANCE;
    }

    /** True while a call is ringing or running. */
    public boolean isCalling() {
        return calling;
    }

    public boolean isInCall() {
        return calling;
    }

    /** Called when the main screen starts or is brought back: logs whether a call is running. */
    public void checkCallState() {
        ImLog.info(TAG, "checkCallState calling=" + calling);
    }

    /** The app came back to the front. */
    public void onAppFront() {
        ImLog.info(TAG, "onAppFront calling=" + calling);
    }
}
