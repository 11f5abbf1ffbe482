package com.calridex.audiochat.onevone.event;

/** EventBus event: minimise the running call into the floating window (CallService shows it). */
public class FloatingEvent {
}
