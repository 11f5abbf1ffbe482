package com.lormedex.calridex.live.model;

/** An admin of a live room. */
public class RoomManager {
}
