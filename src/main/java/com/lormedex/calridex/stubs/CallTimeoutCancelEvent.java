package com.lormedex.calridex.stubs;

/** EventBus event: the incoming call was answered or closed, so its notification timeout stops. */
public class CallTimeoutCancelEvent {
}
