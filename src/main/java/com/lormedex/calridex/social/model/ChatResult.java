/*
 * Server answer on whether chatting is allowed, with a reason text.
 */
package com.lormedex.calridex.social.model;

/** Whether I may chat with a user; msg says why not. */
public class ChatResult {
    public boolean canChat;
    public String msg;
}
