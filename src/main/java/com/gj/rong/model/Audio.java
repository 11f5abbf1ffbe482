/*
 * Read-only apart from localPath, the one field with a setter, which the app sets itself. duration
 * is a boxed Long, so it stays null when the data has none.
 */
package com.gj.rong.model;

/** A greeting voice of the auto-greet config: its id and url, cover, duration and the downloaded file. */
public class Audio {
    private String id;
    private String url;
    private String coverPath;
    private Long duration;
    private String localPath;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public Long getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
