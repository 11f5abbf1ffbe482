/*
 * An immutable EventBus message whose only value is the userId given to the constructor, read back
 * through getUserId.
 */
package com.calridex.audiochat.onevone.event;

/** EventBus event: the running call with userId took over that user's pending gifts. */
public class GiftDeleteEvent {
    private final String userId;

    public GiftDeleteEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
