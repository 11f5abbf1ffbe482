/*
 * Filled from onPkPunish data through RoomMessageTypes, and type is an int.
 */
package com.lormedex.calridex.live.model;

/** onPkPunish: the PK's punishment; type 1 is told in the chat. */
public class OnPKPunish {
    public int type;
    public String msg;
}
