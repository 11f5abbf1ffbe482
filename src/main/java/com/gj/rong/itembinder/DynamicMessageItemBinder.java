package com.gj.rong.itembinder;

/** The peer's new dynamic. */
public class DynamicMessageItemBinder extends ChatMessageItemBinder {
}
