/*
 * Carries only the target room's id, in one public string field.
 */
package com.lormedex.calridex.live.model.http;

/** The room slid to. */
public class SlideLiveRoom {
    public String rid;
}
