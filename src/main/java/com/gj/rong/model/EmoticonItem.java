/*
 * Holds a found emoticon's url and md5, plus a selected flag that starts false.
 */
package com.gj.rong.model;

/** An emoticon (GIF) of the search results: its url and md5. */
public class EmoticonItem {
    public String url;
    public String md5;
    public boolean selected;
}
