package com.lormedex.calridex.live.model;

/** A seat's score in a voice room. */
public class AudioScore {
}
