package com.lormedex.calridex.user.model;

/** My auto-greet voice and text messages. */
public class AutoPickupVoiceAndTextResponse {
}
