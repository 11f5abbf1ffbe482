package com.lormedex.calridex.live.model;

/** The answer to a private-room invite. */
public class InvitePrivateLiveInfo {
}
