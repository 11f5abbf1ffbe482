package com.calridex.audiochat.onevone.event;

/** EventBus event: a one-to-one call started; pop-ups over it close. */
public class CallStartEvent {
}
