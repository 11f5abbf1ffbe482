/*
 * Read-only greeting text; getText and getContent both return the same text field, so callers may
 * use either.
 */
package com.gj.rong.model;

/** A greeting text of the auto-greet config. */
public class Txt {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** The text sent as the message. */
    public String getContent() {
        return text;
    }
}
