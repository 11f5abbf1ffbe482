package com.gj.basemodule.notice;

/** EventBus event: the user tapped a notice; open the conversation with targetId. */
public class OpenConversationEvent {
    private final String targetId;

    public OpenConversationEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
