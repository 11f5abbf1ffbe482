/*
 * The same two fields as LivePKConfig, but for a voice room.
 */
package com.lormedex.calridex.live.model;

/** The PK of a voice room: its id and status ("none", "waiting", "invited", "playing"). */
public class SocialPKInfo {
    public String pkId;
    public String status;
}
