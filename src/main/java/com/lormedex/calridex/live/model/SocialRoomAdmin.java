package com.lormedex.calridex.live.model;

/** The control admin of a voice room. */
public class SocialRoomAdmin {
}
