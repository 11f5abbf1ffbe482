/*
 * Plain fields: gallery holds the photo urls in order, and the nested VideoInfo pairs the video's
 * cover image with its url.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.List;

/** A dating user's gallery (/mf/dating/gallery): photo urls and the intro video. */
public class GalleryInfoBean {
    public List<String> gallery;
    public VideoInfo video;

    public static class VideoInfo {
        public String imgUrl;
        public String videoUrl;
    }
}
