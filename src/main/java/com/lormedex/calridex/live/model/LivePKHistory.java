package com.lormedex.calridex.live.model;

/** A past PK. */
public class LivePKHistory {
}
