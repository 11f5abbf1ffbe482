package com.lormedex.calridex.live.model;

/** A live room's config. */
public class LiveRoomConfig {
}
