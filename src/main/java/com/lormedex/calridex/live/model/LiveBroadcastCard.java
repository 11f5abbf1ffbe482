package com.lormedex.calridex.live.model;

/** The user's broadcast cards. */
public class LiveBroadcastCard {
}
