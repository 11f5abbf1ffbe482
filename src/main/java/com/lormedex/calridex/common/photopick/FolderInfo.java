/*
 * Accumulates one photo folder while PhotoPickActivity scans photos. add counts each photo and
 * takes the first one added as the cover, which is the newest because the scan is sorted newest
 * first.
 */
package com.lormedex.calridex.common.photopick;

/** A folder of phone photos: its name, its newest photo as cover, how many it holds. */
public class FolderInfo {
    private final String name;
    private final String path;
    private String coverPath;
    private int count;

    public FolderInfo(String name, String path, String coverPath) {
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    /** The folder's directory ("" for all photos). */
    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    void add(String photoPath) {
        // The post-increment tests the old count, so only the first add sets the cover, replacing
        // any cover given to the constructor.
        if (count++ == 0) {
            coverPath = photoPath;
        }
    }
}
