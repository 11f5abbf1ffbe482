package com.lormedex.calridex.live.model;

/** A social room's info. */
public class SocialLiveRoomInfoBean {
}
