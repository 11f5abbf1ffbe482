package com.lormedex.calridex.stubs;

/** EventBus event: the running call is asked to minimise (its camera view pauses). */
public class CallEvent {
}
