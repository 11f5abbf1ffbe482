package com.zenlemex.chatapp.event;

/** EventBus event: publish the failed dynamic again. */
public class RetryPublishDynamicEvent {
}
