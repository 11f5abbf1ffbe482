package com.gj.basemodule.ui;

/** Whether the user is in a live or voice room (voice messages and calls are off then). */
public final class LiveRoomState {
    private static String roomId;
    private static boolean living;

    private LiveRoomState() {
    }

    public static void enter(String id, boolean isLiving) {
        roomId = id;
        living = isLiving;
    }

    public static void leave() {
        roomId = null;
        living = false;
    }

    public static boolean isInRoom() {
        return roomId != null;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static boolean isLiving() {
        return living;
    }
}
