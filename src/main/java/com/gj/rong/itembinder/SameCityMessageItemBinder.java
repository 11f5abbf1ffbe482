package com.gj.rong.itembinder;

/** A "same city" notice. */
public class SameCityMessageItemBinder extends ChatMessageItemBinder {
}
