package com.calridex.audiochat.onevone.event;

/** EventBus event: the user answers an incoming call. */
public class ChatCallEvent {
}
