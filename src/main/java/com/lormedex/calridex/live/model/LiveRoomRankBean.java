package com.lormedex.calridex.live.model;

/** A row of a room's rank. */
public class LiveRoomRankBean {
}
