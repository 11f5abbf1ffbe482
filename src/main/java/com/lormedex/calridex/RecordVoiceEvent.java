package com.lormedex.calridex;

/** EventBus event: open the voice-card recorder. */
public class RecordVoiceEvent {
}
