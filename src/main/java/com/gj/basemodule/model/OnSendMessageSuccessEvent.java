package com.gj.basemodule.model;

/** EventBus event: a chat message was sent. */
public class OnSendMessageSuccessEvent {
}
