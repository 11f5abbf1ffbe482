/*
 * One flat class holds both kinds of message, so the voice fields and the text fields sit side by
 * side, and the unused ones stay empty.
 */
package com.lormedex.calridex.user.model;

/**
 * One of my auto-greet messages: a voice (length in seconds, url) or a text, its remark, and its
 * review status (0 in review, 1 passed).
 */
public class AutoPickupVoiceAndTextData {
    public int id;
    public int type;
    public int length;
    public String remark;
    public String text;
    public String url;
    public int status;
}
