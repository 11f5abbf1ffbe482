package com.calridex.audiochat.onevone.event;

/** A call with a user started: the chat hands its waiting gift effects of that user over. */
public class GiftDeleteEvent {
    private final String userId;

    public GiftDeleteEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
