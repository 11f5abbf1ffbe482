package com.gj.rong.itembinder;

/** A notice line in the middle of the chat. */
public class NotifItemBinder extends ChatMessageItemBinder {
}
