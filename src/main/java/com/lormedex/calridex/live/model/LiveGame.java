package com.lormedex.calridex.live.model;

/** A game in a live room's game menu. */
public class LiveGame {
}
