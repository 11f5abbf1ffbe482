/*
 * Carries to EventBus subscribers the userId whose card should appear.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: show the card of userId. */
public class ShowUserCardEvent {
    private final String userId;

    public ShowUserCardEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
