// Stand-in for LiteAV's live player (com.tencent.rtmp.TXLivePlayer; native code, no media server
// here): nothing is fetched or rendered. It keeps the view and the url it was asked to play.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;

    private TXCloudVideoView playerView;
    private String playUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /** Answers 0 (started) for an rtmp url, -1 otherwise. */
    public int startPlay(String url, int type) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        playUrl = url;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }

    public boolean isPlaying() {
        return playUrl != null;
    }

    /** The url being played, or null. */
    public String getPlayUrl() {
        return playUrl;
    }
}
