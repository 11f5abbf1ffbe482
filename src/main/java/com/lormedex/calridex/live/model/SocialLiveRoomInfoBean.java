/*
 * Holds only mid, a public string that is null until set.
 */
package com.lormedex.calridex.live.model;

/** A social room's info: its host (mid). */
public class SocialLiveRoomInfoBean {
    public String mid;
}
