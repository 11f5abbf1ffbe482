/*
 * Filled from onLogin data through RoomMessageTypes. type and lowKeyEnter stay strings, so checks
 * on them compare text.
 */
package com.lormedex.calridex.live.model;

/** onLogin: a user entered the room; type "-1" and low-key entries are not told. */
public class OnLoginBean {
    public String nickname;
    public String type;
    public String lowKeyEnter;
    public boolean isNew;
}
