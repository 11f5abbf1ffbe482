/*
 * Plain data holder for one watched room; type is its only numeric field.
 */
package com.lormedex.calridex.social.model;

/** A room I watched: its id and type, and its host. */
public class WatchHistoryRoomBean {
    public String rid;
    public int type;
    public String uid;
    public String nickname;
    public String headPic;
}
