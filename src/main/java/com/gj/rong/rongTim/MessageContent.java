package com.gj.rong.rongTim;

/** The content of a chat message, as decoded from an IM message. */
public abstract class MessageContent {
}
