/*
 * Holds a conversation type and a target id together as one public, mutable value, without its own
 * equals or hashCode.
 */
package chat.model;

import com.gj.rong.rongTim.Conversation;

public class ConversationKey {
    public ConversationKey(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }
    public Conversation.ConversationType conversationType;
    public String targetId;
}
