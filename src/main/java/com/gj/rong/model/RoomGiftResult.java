package com.gj.rong.model;

/** Result of a gift sent in a chat room. */
public class RoomGiftResult {
}
