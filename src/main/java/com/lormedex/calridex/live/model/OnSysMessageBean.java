/*
 * Filled from onSysMessage data through RoomMessageTypes, and it has a single field.
 */
package com.lormedex.calridex.live.model;

/** onSysMessage: a system line. */
public class OnSysMessageBean {
    public String msg;
}
