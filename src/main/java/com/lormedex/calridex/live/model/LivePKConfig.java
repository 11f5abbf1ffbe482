/*
 * Plain public fields, where status is a free string rather than an enum.
 */
package com.lormedex.calridex.live.model;

/** The PK state of a live room: its id and status ("none", "waiting", "invited", "playing"). */
public class LivePKConfig {
    public String pkId;
    public String status;
}
