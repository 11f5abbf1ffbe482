package com.lormedex.calridex.live.model;

/** A room's extra info. */
public class LiveRoomExtraInfo {
}
