package com.zenlemex.chatapp.friends.model;

import java.io.Serializable;

/**
 * One album entry: a photo or video on the server (url, videoUrl) or a local file (path) about to
 * be uploaded; mediaType tells which, status its review state.
 */
public class AlbumBean implements Serializable {
    private String id;
    private String url;
    private String videoUrl;
    private String path;
    private int mediaType;
    private int status;

    public AlbumBean() {
    }

    /**
     * An entry shown on a profile: mediaType 1 photo, 2 video; a null mediaType is taken from
     * whether there is a videoUrl.
     */
    public AlbumBean(int id, String url, String videoUrl, Integer mediaType, int status) {
        this.id = String.valueOf(id);
        this.url = url;
        this.videoUrl = videoUrl;
        this.mediaType = mediaType != null ? mediaType : (videoUrl != null && !videoUrl.isEmpty() ? 2 : 1);
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
