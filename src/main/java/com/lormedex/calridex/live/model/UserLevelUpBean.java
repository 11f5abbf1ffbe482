/*
 * Filled from onUserLevelUp data through RoomMessageTypes, and level is an int.
 */
package com.lormedex.calridex.live.model;

/** onUserLevelUp: uid reached level. */
public class UserLevelUpBean {
    public String uid;
    public int level;
}
