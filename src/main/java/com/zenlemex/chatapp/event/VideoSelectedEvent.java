/*
 * Exposes the chosen video path directly as a public final text field.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: the video picked for my dating intro (text: its path; empty: none). */
public class VideoSelectedEvent {
    public final String text;

    public VideoSelectedEvent(String text) {
        this.text = text;
    }
}
