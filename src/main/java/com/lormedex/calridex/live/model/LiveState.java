/*
 * Holds only rid, as a public string that is null until set.
 */
package com.lormedex.calridex.live.model;

/** Whether the user may go live or take a seat; the room's rid. */
public class LiveState {
    public String rid;
}
