/*
 * Immutable event holding one int call log id, set in the constructor and read through getCallId.
 */
package com.lormedex.calridex.stubs;

/** EventBus event: open the pending call with this log id (posted from the call notification). */
public class CallIdEvent {
    private final int callId;

    public CallIdEvent(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
