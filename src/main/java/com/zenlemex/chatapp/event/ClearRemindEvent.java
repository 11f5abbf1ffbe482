package com.zenlemex.chatapp.event;

/** EventBus event: the new-dynamic dot was seen; hide it. */
public class ClearRemindEvent {
}
