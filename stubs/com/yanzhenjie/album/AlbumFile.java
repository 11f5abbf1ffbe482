// Stand-in for the Album library (not usable here): one picked image or video.
package com.yanzhenjie.album;

import java.io.File;
import java.util.Locale;

public class AlbumFile {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private String mimeType;
    private int mediaType;
    private long size;
    private long duration;
    private boolean checked;

    public AlbumFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The MIME type set, or one guessed from the path's extension. */
    public String getMimeType() {
        // A null field falls back to the path's extension here, unlike Album's AlbumFile, whose
        // getter returns the stored MIME type as is.
        if (mimeType == null && path != null) {
            return guessMimeType(path);
        }
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The media type set, or one taken from the MIME type (TYPE_IMAGE or TYPE_VIDEO). */
    public int getMediaType() {
        // An unset media type is derived from the MIME type here; Album's getter returns only the
        // stored value.
        if (mediaType == 0) {
            String mime = getMimeType();
            if (mime != null && mime.startsWith("video/")) {
                return TYPE_VIDEO;
            }
            if (mime != null && mime.startsWith("image/")) {
                return TYPE_IMAGE;
            }
        }
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** The size set, or the file's length. */
    public long getSize() {
        // A size of 0 falls back to the file's length on disk here; Album's getter returns only
        // the stored size.
        if (size == 0 && path != null) {
            return new File(path).length();
        }
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    static String guessMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "heic":
                return "image/heic";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumFile && path != null && path.equals(((AlbumFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
