package com.lormedex.calridex.live.model.http;

/** A guard of an anchor. */
public class LiveAnchorGuard {
}
