/*
 * Plain holder of a banner's image url and link url, filled by direct field access.
 */
package com.gj.rong.model;

/** An activity banner shown in the chat: its picture and the H5 page it opens. */
public class ActivityItem {
    public String imgUrl;
    public String linkUrl;
}
