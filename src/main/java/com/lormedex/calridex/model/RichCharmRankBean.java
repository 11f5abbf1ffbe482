/*
 * Plain holder; list stays null until it is filled in.
 */
package com.lormedex.calridex.model;

import java.util.List;

/** A rich or charm rank of a chat room, first place first. */
public class RichCharmRankBean {
    public List<RichCharmRankListBean> list;
}
