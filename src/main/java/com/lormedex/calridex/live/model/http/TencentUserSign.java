package com.lormedex.calridex.live.model.http;

/** The user signature for the room's IM and RTC. */
public class TencentUserSign {
}
