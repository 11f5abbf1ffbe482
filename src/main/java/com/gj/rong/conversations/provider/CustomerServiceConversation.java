/*
 * Fixed identity of the customer-service chat: the constant target id paired with the
 * CUSTOMER_SERVICE type. The private constructor keeps the class from being instantiated.
 */
package com.gj.rong.conversations.provider;

import com.gj.rong.rongTim.Conversation;

/** The customer-service conversation, known by its fixed target id. */
public final class CustomerServiceConversation {
    private static final String TARGET_ID = "customer_service";

    private CustomerServiceConversation() {
    }

    public static String getTargetId() {
        return TARGET_ID;
    }

    public static Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.CUSTOMER_SERVICE;
    }
}
