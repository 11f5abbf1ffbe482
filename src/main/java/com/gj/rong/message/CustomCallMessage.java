/*
 * Two public fields, written and read directly, with no factory or accessors.
 */
package com.gj.rong.message;

import com.gj.rong.rongTim.MessageContent;

/** A call record in the chat; changeDirection shows it on the sender's side. */
public class CustomCallMessage extends MessageContent {
    public boolean changeDirection;
    public String content;
}
