/*
 * type stays 0 when it is absent, which differs from the gift value 1.
 */
package com.gj.rong.model;

/** A message quoted by a reply: its id, its text, and type 1 for a gift reply. */
public class ReplyMsgInfo {
    public String msgId;
    public String content;
    public int type;
}
