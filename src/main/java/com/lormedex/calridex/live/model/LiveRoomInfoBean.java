package com.lormedex.calridex.live.model;

/** A live room's info. */
public class LiveRoomInfoBean {
}
