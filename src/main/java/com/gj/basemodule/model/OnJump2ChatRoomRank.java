/*
 * Carries only the room id, set once in the constructor and read through getRoomId.
 */
package com.gj.basemodule.model;

/** EventBus event: open the rank list of a chat room. */
public class OnJump2ChatRoomRank {
    private final String roomId;

    public OnJump2ChatRoomRank(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
