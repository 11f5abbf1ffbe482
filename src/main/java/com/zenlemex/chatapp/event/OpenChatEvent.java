/*
 * Carries a userId to EventBus subscribers; the id is fixed once built.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: open the private chat with userId. */
public class OpenChatEvent {
    private final String userId;

    public OpenChatEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
