package com.lormedex.calridex.model;

/** Whether a live room is on air. */
public class RoomIsPlayingBean {
}
