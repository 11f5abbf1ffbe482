package com.lormedex.calridex.live.model;

/** The share text of a video. */
public class VideoShareBean {
}
