/*
 * Inherits rid and via from RoomInfoRequest and adds share as an int flag.
 */
package com.lormedex.calridex.live.model.http.request;

/** The room config of rid; share 1 when the room was entered from a share. */
public class RoomConfigRequest extends RoomInfoRequest {
    public int share;
}
