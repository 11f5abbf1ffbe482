/*
 * Pairs a user's uid with the text shown for that suggestion.
 */
package com.gj.rong.model;

/** A suggestion row of the chat search. */
public class ChatResult {
    public String uid;
    public String text;
}
