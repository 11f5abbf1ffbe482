package com.gj.rong.room.message;

/** A chat-room red packet. */
public class RedPackageInfo {
}
