/*
 * Plain holder; list stays null until it is filled in.
 */
package com.lormedex.calridex.model;

import java.util.List;

/** The love rank of a chat room, first place first. */
public class LoveRankBean {
    public List<LoveRankListBean> list;
}
