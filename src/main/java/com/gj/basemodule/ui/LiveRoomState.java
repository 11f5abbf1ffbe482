package com.gj.basemodule.ui;

/** The live or voice room the user is in now (the room screens keep it up to date). */
public class LiveRoomState {
    private static String roomId;
    private static boolean living;

    /** The room entered (null when leaving) and whether the user broadcasts in it. */
    public static synchronized void update(String roomId, boolean living) {
        LiveRoomState.roomId = roomId;
        LiveRoomState.living = roomId != null && living;
    }

    public static synchronized String getRoomId() {
        return roomId;
    }

    public static synchronized boolean isInRoom() {
        return roomId != null;
    }

    public static synchronized boolean isLiving() {
        return living;
    }
}
