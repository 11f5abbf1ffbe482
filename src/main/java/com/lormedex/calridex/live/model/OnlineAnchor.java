/*
 * A plain holder where rid and mid are public strings, null until set.
 */
package com.lormedex.calridex.live.model;

/** A room on air that can be asked for PK: its rid and its host (mid). */
public class OnlineAnchor {
    public String rid;
    public String mid;
}
