package com.zenlemex.chatapp.event;

/** EventBus event: the screen button of the one-key-find filter dialog was tapped. */
public class OneKeyFindClickEvent {
}
