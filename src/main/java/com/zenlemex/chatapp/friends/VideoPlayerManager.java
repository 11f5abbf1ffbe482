/*
 * Drives one lazily created TXVodPlayer over a changing set of visible list items, tracking the
 * item now playing and a static copy of its url. setVideoList decides whether playback moves,
 * pause and resume act on that same player, and stop hides the playing view and clears the static
 * url.
 */
package com.zenlemex.chatapp.friends;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Plays, muted and looping, the first video of the items now visible in a list; the other
 * items' video views stay hidden. getCurrentVideo tells the rows which url is playing.
 */
public class VideoPlayerManager {
    /**
     * Static, so all instances share it: the latest start or stop by any manager sets it.
     */
    private static String currentVideo;

    private final List<VideoItem> videoList = new ArrayList<>();
    private TXVodPlayer player;
    private VideoItem playing;

    /** A visible item with a video: its url and the view to play it in. */
    public static class VideoItem {
        public String videoUrl;
        public TXCloudVideoView videoView;
    }

    public static String getCurrentVideo() {
        return currentVideo;
    }

    /** Replaces the visible items; playback moves to the first of them (none: it stops). */
    public void setVideoList(List<VideoItem> list) {
        videoList.clear();
        videoList.addAll(list);
        VideoItem first = videoList.isEmpty() ? null : videoList.get(0);
        if (first == null) {
            stop(true);
            return;
        }
        // If the same url is already playing in the same view, nothing restarts, so a scroll that
        // keeps the same first item leaves playback running.
        if (playing != null && first.videoUrl.equals(playing.videoUrl) && first.videoView == playing.videoView) {
            return;
        }
        // The old item's view is hidden and its last frame cleared before the new item is shown.
        stop(true);
        // Created once and reused; mute and loop are set only at creation.
        if (player == null) {
            player = new TXVodPlayer(AppUtils.getContext());
            player.setMute(true);
            player.setLoop(true);
        }
        playing = first;
        currentVideo = first.videoUrl;
        first.videoView.setVisibility(View.VISIBLE);
        player.setPlayerView(first.videoView);
        player.startPlay(first.videoUrl);
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        // After stop nothing is playing, so resume does nothing until setVideoList starts an item.
        if (player != null && playing != null) {
            player.resume();
        }
    }

    public void stop(boolean clearLastFrame) {
        if (player != null) {
            player.stopPlay(clearLastFrame);
        }
        if (playing != null) {
            playing.videoView.setVisibility(View.GONE);
            playing = null;
        }
        currentVideo = null;
    }
}
