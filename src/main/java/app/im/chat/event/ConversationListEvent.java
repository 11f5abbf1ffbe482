/*
 * Wraps the changed conversations for subscribers; the list reference is stored and returned as
 * given, so the sender and the receivers share one list.
 */
package app.im.chat.event;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

/** Conversations changed. */
public class ConversationListEvent {
    private final List<V2TIMConversation> conversations;

    public ConversationListEvent(List<V2TIMConversation> conversations) {
        this.conversations = conversations;
    }

    public List<V2TIMConversation> getConversations() {
        return conversations;
    }
}
