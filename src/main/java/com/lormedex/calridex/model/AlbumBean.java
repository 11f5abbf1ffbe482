/*
 * Plain data holder with public fields; the two getters return url and extraCount unchanged.
 */
package com.lormedex.calridex.model;

/** A picture of a user's album; the preview's last cell shows extraCount more ("+N"). */
public class AlbumBean {
    public String id;
    public String url;
    public int extraCount;

    public String getUrl() {
        return url;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
