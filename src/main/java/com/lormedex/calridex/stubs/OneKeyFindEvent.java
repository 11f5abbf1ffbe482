package com.lormedex.calridex.stubs;

/** EventBus event: queue the one-key-find filter dialog on the main screen. */
public class OneKeyFindEvent {
}
