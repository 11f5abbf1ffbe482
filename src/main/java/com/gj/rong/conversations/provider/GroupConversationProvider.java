/*
 * Fixed identity of the system notice chat: the constant target id paired with the GROUP type. The
 * private constructor keeps the class from being instantiated.
 */
package com.gj.rong.conversations.provider;

import com.gj.rong.rongTim.Conversation;

/** The system notice (group) conversation, known by its fixed target id. */
public final class GroupConversationProvider {
    private static final String TARGET_ID = "group_notice";

    private GroupConversationProvider() {
    }

    public static String getTargetId() {
        return TARGET_ID;
    }

    public static Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.GROUP;
    }
}
