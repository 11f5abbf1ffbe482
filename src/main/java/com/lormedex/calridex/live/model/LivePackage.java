package com.lormedex.calridex.live.model;

/** The user's package (gifts owned) in a live room. */
public class LivePackage {
}
