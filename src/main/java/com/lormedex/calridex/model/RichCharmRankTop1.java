/*
 * Wraps one rank entry; no1 stays null until it is filled in.
 */
package com.lormedex.calridex.model;

/** The first user of a rich or charm rank. */
public class RichCharmRankTop1 {
    public RichCharmRankListBean no1;
}
