package com.lormedex.calridex.live.model;

/** The fans rank of a live room. */
public class LiveFansRankBean {
}
