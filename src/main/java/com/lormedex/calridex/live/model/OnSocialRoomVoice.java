/*
 * Two public fields: position defaults to 0 and mid to null until filled.
 */
package com.lormedex.calridex.live.model;

/** A seat whose mic was opened or closed: the seat (1-based) and who sits there. */
public class OnSocialRoomVoice {
    public int position;
    public String mid;
}
