/*
 * Plain fields named in snake case. status and open use the values noted on them, and video_fee is
 * a whole number.
 */
package com.zenlemex.chatapp.friends.model;

/** My video dating state (/mf/dating/info): the intro video, its review status, on/off and price. */
public class VideoDateStatusBean {
    public String video_url;
    public String img_url;
    /** -1 refused, 0 in review, 1 passed. */
    public int status;
    /** 1 open, 0 closed. */
    public int open;
    public int video_fee;
    public String rpImg;
}
