/*
 * A plain holder with public fields. price and num are kept as strings, so any arithmetic must
 * parse them first.
 */
package com.lormedex.calridex.live.model;

/** A gift of the gift list (and of the user's package when pkgItemsetId is set). */
public class LiveGift {
    public String id;
    public String name;
    public String price;
    public String num;
    public String imgPreview;
    public String imgEffect;
    public String cornerMark;
    public String pkgItemsetId;
    public int showType;
    public boolean isSelected;
}
