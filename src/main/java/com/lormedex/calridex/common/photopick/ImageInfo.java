package com.lormedex.calridex.common.photopick;

/** Phone photo paths as the image loader takes them. */
public class ImageInfo {

    /** A local path as a file:// url; a url stays as it is. */
    public static String toImageUrl(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
