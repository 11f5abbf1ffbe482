/*
 * Plain payload fields. nickname and rpContent default to empty strings; content, uid and jumps
 * have no default and may be null.
 */
package com.gj.rong.room.message;

import com.gj.rong.message.MessageJumpInfo;

import java.util.List;

/**
 * What a room notice says: type 1 a new member, 7 a guest (uid, nickname) to welcome; 3 plain
 * content; 6 rpContent with jumps.
 */
public class RoomNotifyExtra {
    public int type;
    public String uid;
    public String nickname = "";
    public String content;
    public String rpContent = "";
    public List<MessageJumpInfo> jumps;
}
