package com.lormedex.calridex.live.model;

/** Whether the user may open a social room. */
public class SocialLiveState {
}
