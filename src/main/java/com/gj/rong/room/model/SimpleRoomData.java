package com.gj.rong.room.model;

/** A chat room's entry data: its id and type. */
public class SimpleRoomData {
    public String rid;
    public int type;
}
