/*
 * Wraps a single MediaPlayer that lives as long as the object. The constructor wires its size,
 * render-start and prepared callbacks to the inherited listener and to start. Callers set a
 * TextureView and a data source, then call play. play waits for the surface if it is not ready
 * yet, and start then sets the surface and source and prepares asynchronously, so playback begins
 * from the prepared callback. release clears the listener before releasing the MediaPlayer, so the
 * forwarding callbacks stop reaching it.
 */
package com.lormedex.calridex.common.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/** Plays a video (a file or url) onto a TextureView with the platform's MediaPlayer. */
public class VideoPlayer extends BasePlayer {
    private static final String TAG = "VideoPlayer";
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final boolean keepScreenOn;
    private TextureView textureView;
    private String dataSource;

    VideoPlayer(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // Only the first-rendered-frame event is forwarded, and returning false reports every
            // info event as not handled here.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
                listener.onRenderStart();
            }
            return false;
        });
        // Playback starts only after prepareAsync finishes, so play never blocks while the source
        // loads.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        // The flag is set on the view, not the player, so it holds only while that view is on
        // screen.
        textureView.setKeepScreenOn(keepScreenOn);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Starts as soon as the texture is ready. */
    public void play(boolean loop) {
        // Looping is set before the surface is known, so it applies whichever way start is
        // reached.
        mediaPlayer.setLooping(loop);
        // setTextureView must be called before play. If the surface already exists, playback
        // starts now; otherwise the listener below starts it when the surface appears.
        if (textureView.isAvailable()) {
            start(textureView.getSurfaceTexture());
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                start(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void start(SurfaceTexture texture) {
        try {
            mediaPlayer.setSurface(new Surface(texture));
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting up the source is only logged, and no listener callback
            // reports it.
            Log.e(TAG, "can't play " + dataSource, e);
        }
    }

    public void release() {
        listener = null;
        mediaPlayer.release();
    }
}
