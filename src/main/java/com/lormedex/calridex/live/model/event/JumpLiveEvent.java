package com.lormedex.calridex.live.model.event;

/** EventBus event: the app leaves the current page for a live room. */
public class JumpLiveEvent {
}
