/*
 * A single process-wide instance keeps room ids in the order they were first watched, each one at
 * most once. Every method locks the instance, so threads can add and read at the same time.
 */
package com.lormedex.calridex.live.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The live rooms watched in this run, in order; sliding up skips them. */
public class WatchedRoomList {
    public static final WatchedRoomList INSTANCE = new WatchedRoomList();

    private final List<String> rooms = new ArrayList<>();

    private WatchedRoomList() {
    }

    public synchronized void add(String rid) {
        // A repeated rid is ignored, so the order stays that of first watching, and contains scans
        // the whole list.
        if (!rooms.contains(rid)) {
            rooms.add(rid);
        }
    }

    public synchronized int size() {
        return rooms.size();
    }

    /** The watched rooms as one comma-separated text. */
    public synchronized String watchedRooms() {
        // Example: adding r1, r2 and then r1 again gives r1,r2.
        return TextUtils.join(",", rooms);
    }
}
