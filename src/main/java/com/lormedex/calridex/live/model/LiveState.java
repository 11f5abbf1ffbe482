package com.lormedex.calridex.live.model;

/** Whether the user may go live or take a seat. */
public class LiveState {
}
