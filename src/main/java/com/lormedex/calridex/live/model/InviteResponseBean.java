package com.lormedex.calridex.live.model;

/** The answer to a seat invite. */
public class InviteResponseBean {
}
