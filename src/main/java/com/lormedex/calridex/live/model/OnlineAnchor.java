package com.lormedex.calridex.live.model;

/** A room on air that can be asked for PK. */
public class OnlineAnchor {
}
