/*
 * A getter-only wrapper. getData returns null when nothing filled the field.
 */
package com.calridex.audiochat.onevone.models;

/** The "onCallResume" push: a call of this user still runs on the server and can be resumed. */
public class OnCallResumeResult {
    private OnCallResume data;

    public OnCallResume getData() {
        return data;
    }
}
