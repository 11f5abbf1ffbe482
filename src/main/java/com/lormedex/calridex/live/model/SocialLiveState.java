/*
 * Holds only rid, a public string that is null until set.
 */
package com.lormedex.calridex.live.model;

/** Whether the user may open a social room, and the room's rid. */
public class SocialLiveState {
    public String rid;
}
