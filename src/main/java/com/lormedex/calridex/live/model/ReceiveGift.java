package com.lormedex.calridex.live.model;

/** A gift a user received. */
public class ReceiveGift {
}
