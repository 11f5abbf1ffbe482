/*
 * Carries a video dynamic's text, video file path and cover image path to EventBus subscribers.
 * All three are fixed at construction, and nothing here checks that the files exist.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: publish a dynamic of the text content and a video with its cover image. */
public class PublishVideoDynamicEvent {
    private final String content;
    private final String videoPath;
    private final String coverPath;

    public PublishVideoDynamicEvent(String content, String videoPath, String coverPath) {
        this.content = content;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    public String getContent() {
        return content;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
