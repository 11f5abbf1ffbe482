/*
 * Plain public fields; momentId is an int here, while dynamic notices use long ids.
 */
package com.gj.rong.message;

/** A new dynamic (moment) of the peer, shown as a message in the chat. */
public class CustomDynamicExtra {
    public int momentId;
    public String content;
    public String imgUrl;
}
