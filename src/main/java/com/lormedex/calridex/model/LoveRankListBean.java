/*
 * Plain holder; score defaults to 0 and couple to null until filled in.
 */
package com.lormedex.calridex.model;

import java.util.List;

/** A couple of the love rank: entry 0 the man, entry 1 the woman. */
public class LoveRankListBean {
    public int score;
    public List<RichCharmRankListBean> couple;
}
