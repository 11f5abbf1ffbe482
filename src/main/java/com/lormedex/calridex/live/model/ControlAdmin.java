package com.lormedex.calridex.live.model;

/** A user who holds control of a voice room. */
public class ControlAdmin {
}
