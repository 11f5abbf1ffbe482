package com.lormedex.calridex.live.model;

/** The PK state of a live room. */
public class LivePKConfig {
}
