/*
 * A plain holder with two public strings, both null until set.
 */
package com.lormedex.calridex.live.model;

/** A live room's info: its host (mid) and the stream to play. */
public class LiveRoomInfoBean {
    public String mid;
    public String pullUrl;
}
