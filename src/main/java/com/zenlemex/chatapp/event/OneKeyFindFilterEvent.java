package com.zenlemex.chatapp.event;

/** EventBus event: apply the one-key-find filter to the friends list. */
public class OneKeyFindFilterEvent {
}
