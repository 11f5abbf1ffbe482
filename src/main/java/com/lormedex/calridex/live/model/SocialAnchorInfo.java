/*
 * Public mutable fields describe one seat, and a free seat has an empty mid with every flag false.
 */
package com.lormedex.calridex.live.model;

/**
 * A seat of a social room: position 0 is the host, 1.. the numbered seats; mid who sits there
 * (empty when free), whether they are on air, their mic, the seat lock, and what they earned.
 */
public class SocialAnchorInfo {
    public int position;
    /**
     * mid starts as empty rather than null, so a free seat can be tested without a null check.
     */
    public String mid = "";
    public boolean isPlaying;
    public boolean isOpenVoice;
    public boolean isLock;
    public String earnCoin;
    public boolean isFirst;
    public boolean isLast;

    /** A free seat at position. */
    public static SocialAnchorInfo generateEmptyBean(int position) {
        // Only position is set here, and earnCoin stays null.
        SocialAnchorInfo bean = new SocialAnchorInfo();
        bean.position = position;
        return bean;
    }
}
