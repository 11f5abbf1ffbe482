/*
 * Plain public fields; RongDynamicNotifyItemBinder shows content and passes both ids on a tap.
 */
package com.gj.rong.message;

import com.gj.rong.rongTim.MessageContent;

/** A notice about a reply to a dynamic. */
public class CustomDynamicNotifyMessage extends MessageContent {
    public long momentId;
    public long replyId;
    public String content;
}
