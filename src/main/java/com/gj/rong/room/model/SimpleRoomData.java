/*
 * Plain fields filled by the ModelParser in RoomRepository.getSimpleRoomData. seats has no default
 * and may be null.
 */
package com.gj.rong.room.model;

import com.gj.rong.model.WheatInfoBean;

import java.util.List;

/** A chat room's entry data: its id and type, and its seats. */
public class SimpleRoomData {
    public String rid;
    public int type;
    public List<WheatInfoBean> seats;
}
