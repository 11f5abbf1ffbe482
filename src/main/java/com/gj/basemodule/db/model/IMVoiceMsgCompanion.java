/*
 * Holds the device-side record of one voice chat message. The constructor fills the fixed facts:
 * row id, time, sender, file path, source, direction and message id. The download, playing and
 * play-state fields start at 0 or false and are changed through setters as the file is fetched and
 * played. msgId and localPath also have setters, so they can be filled in after creation.
 */
package com.gj.basemodule.db.model;

/**
 * The local side of a voice message: where its file lies, whether it was downloaded and is
 * playing. msgId is -1 until the message has its id.
 */
public class IMVoiceMsgCompanion {
    /**
     * These are the values for downloadState; a new companion starts at DOWNLOAD_NONE because the
     * constructor leaves that field at 0.
     */
    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_DONE = 1;
    public static final int DOWNLOAD_FAILED = 2;

    private int id;
    private long timestamp;
    private String senderId;
    private String localPath;
    private String source;
    /** 1 when the current user sent it, 0 when received. */
    private int direction;
    private long msgId;
    private int downloadState;
    /**
     * An in-memory flag for whether playback is running now, kept apart from playState, which
     * records whether the message was ever played.
     */
    private boolean playing;

    public IMVoiceMsgCompanion(int id, long timestamp, String senderId, String localPath, String source,
                               int direction, long msgId) {
        this.id = id;
        this.timestamp = timestamp;
        this.senderId = senderId;
        this.localPath = localPath;
        this.source = source;
        this.direction = direction;
        this.msgId = msgId;
    }

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSource() {
        return source;
    }

    public int getDirection() {
        return direction;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String toString() {
        // Leaves out timestamp, direction, playing and playState, so two companions that differ
        // only there print the same text.
        return "IMVoiceMsgCompanion{id=" + id + ", msgId=" + msgId + ", senderId=" + senderId + ", localPath="
                + localPath + ", source=" + source + ", downloadState=" + downloadState + "}";
    }

    /** 0 not played yet, 1 played. */
    private int playState;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /** How often it was played as far as kept: 0 never, 1 played. */
    public int getCount() {
        return playState;
    }
}
