/*
 * Holds only the nested enum; the outer class has no state.
 */
package com.gj.rong.rongTim;

/** A conversation's kind, under the names the chat used over RongCloud. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, CUSTOMER_SERVICE, GROUP, SYSTEM
    }
}
