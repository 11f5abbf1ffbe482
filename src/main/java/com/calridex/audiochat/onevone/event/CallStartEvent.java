package com.calridex.audiochat.onevone.event;

/** EventBus event: a call page opened (other screens close what they show over it). */
public class CallStartEvent {
}
