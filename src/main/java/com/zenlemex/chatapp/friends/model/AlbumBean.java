/*
 * Carries one album item between screens as either a Serializable or a Parcelable. The parcel
 * constructor and writeToParcel handle the same six fields in the same order: id, url, videoUrl,
 * path, mediaType, status. That order must stay matched on both sides, or values are read into the
 * wrong fields.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One album entry: a photo or video on the server (url, videoUrl) or a local file (path) about to
 * be uploaded; mediaType tells which, status its review state.
 */
public class AlbumBean implements Serializable, Parcelable {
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
        // The numeric id is stored as text, so getId returns a non-null string for entries built
        // here.
        this.id = String.valueOf(id);
        this.url = url;
        this.videoUrl = videoUrl;
        // An explicit mediaType wins. Otherwise a videoUrl such as "a.mp4" gives 2, and a null or
        // empty videoUrl gives 1. Unboxing happens only after the null check, so a null Integer
        // cannot throw here.
        this.mediaType = mediaType != null ? mediaType : (videoUrl != null && !videoUrl.isEmpty() ? 2 : 1);
        this.status = status;
    }

    /**
     * Reads the values back in writeToParcel's order; a string written as null comes back null.
     */
    protected AlbumBean(Parcel in) {
        id = in.readString();
        url = in.readString();
        videoUrl = in.readString();
        path = in.readString();
        mediaType = in.readInt();
        status = in.readInt();
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls for the framework to
     * fill.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(videoUrl);
        dest.writeString(path);
        dest.writeInt(mediaType);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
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
