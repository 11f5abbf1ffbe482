/*
 * Registered in RoomMessageTypes under the message name onSendGift.
 */
package com.lormedex.calridex.live.model;

/** onSendGift: a gift sent in the room, with its SVGA effect. */
public class OnSendGifBean {
    public String androidSvgaEffect;
    public boolean isNew;
}
