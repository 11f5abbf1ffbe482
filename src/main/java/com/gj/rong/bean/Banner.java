/*
 * Serializable plain holder for one banner row, with no logic.
 */
package com.gj.rong.bean;

import java.io.Serializable;

/** A banner: its picture, and what a tap opens (type "5" the story list, otherwise url). */
public class Banner implements Serializable {
    public String imageUrl;
    public String url;
    public String type;
}
