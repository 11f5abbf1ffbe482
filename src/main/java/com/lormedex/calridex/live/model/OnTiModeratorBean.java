/*
 * Filled from onTiModerator data, and it keeps only the ready-made msg text.
 */
package com.lormedex.calridex.live.model;

/** onTiModerator: someone was taken off a seat; msg tells it. */
public class OnTiModeratorBean {
    public String msg;
}
