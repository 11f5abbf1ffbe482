package com.lormedex.calridex.live.model.http;

/** The audience of a room. */
public class GetLiveAudiences {
}
