// Stand-in for LiteAV's VOD player (VerifyError and native code here; no media is decoded): startPlay
// reports PREPARED, then (auto-play) FIRST_I_FRAME and PLAY_BEGIN, PLAY_PROGRESS every 500 ms and
// PLAY_END at the end (starting over when looping), through a main-thread Handler. The length is
// read with MediaMetadataRetriever for a local file; otherwise DEFAULT_DURATION_MS is used. A local
// file that does not exist reports PLAY_ERR_FILE_NOT_FOUND.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXVodPlayer {

    /** Length given to media whose length can't be read here. */
    public static final long DEFAULT_DURATION_MS = 15000L;
    private static final long PROGRESS_INTERVAL_MS = 500L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * config, playerView, renderMode and mute are only stored; nothing else in this stub reads
     * them, so the cache settings, the view, the fill mode and muting change nothing here, whereas
     * the SDK applies each of them to what it plays.
     */
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    private int renderMode;
    private boolean mute;
    private boolean loop;
    private boolean autoPlay = true;
    private String url;
    private long durationMs;
    private long positionMs;
    private long resumedAt;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 0 when the play started, -1 for an empty url. */
    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        stopPlay(false);
        url = playUrl;
        positionMs = 0;
        File file = localFile(playUrl);
        if (file != null && !file.isFile()) {
            event(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, null);
            return 0;
        }
        durationMs = file != null ? readDuration(file) : DEFAULT_DURATION_MS;
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
        if (autoPlay) {
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, null);
            begin();
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            positionMs = currentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!playing && url != null) {
            begin();
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacks(tick);
        url = null;
        positionMs = 0;
        return 0;
    }

    /** Seconds. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    private void begin() {
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private long currentPosition() {
        return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - resumedAt);
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        long position = currentPosition();
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (position / 1000));
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        deliver(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        if (position >= durationMs) {
            playing = false;
            positionMs = 0;
            deliver(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (loop && url != null) {
                begin();
            }
            return;
        }
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    /** Posts an event to the listener. */
    private void event(final int event, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, bundle == null ? new Bundle() : bundle);
            }
        });
    }

    private void deliver(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }

    private static File localFile(String playUrl) {
        if (playUrl.startsWith("/")) {
            return new File(playUrl);
        }
        if (playUrl.startsWith("file:")) {
            String path = Uri.parse(playUrl).getPath();
            return path == null ? null : new File(path);
        }
        return null;
    }

    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long ms = duration == null ? 0 : Long.parseLong(duration);
            return ms > 0 ? ms : DEFAULT_DURATION_MS;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
