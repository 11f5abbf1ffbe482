/*
 * Plain payload. content defaults to an empty string; extra has no default and may be null.
 */
package com.gj.rong.room.message;

import com.gj.rong.rongTim.MessageContent;

/** A room notice (custom message "GJ:Room:NotifyCustom"): its content, and its extra when it has one. */
public class RoomNotifyMessage extends MessageContent {
    public String content = "";
    public RoomNotifyExtra extra;
}
