/*
 * Wraps a single couple; no1 stays null until it is filled in.
 */
package com.lormedex.calridex.model;

/** The first couple of the love rank. */
public class LoveRankTop1 {
    public LoveRankListBean no1;
}
