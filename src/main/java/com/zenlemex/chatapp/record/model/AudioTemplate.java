/*
 * A bare holder with one public field, text, and no methods.
 */
package com.zenlemex.chatapp.record.model;

/** A text to read aloud for a voice intro. */
public class AudioTemplate {
    public String text;
}
