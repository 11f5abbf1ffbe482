/*
 * Wraps one MediaPlayer at a time. play releases the previous player, sets the stream and looping,
 * and starts once async preparation ends. The stream type is static, so setStreamType affects the
 * next play of every PlayManager, not a sound already playing. The constructor is package-private,
 * so instances come from this package.
 */
package com.lormedex.calridex.common.player;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

import app.logging.ImLog;

/** Plays one sound file at a time (e.g. a call's ring tone) on the stream set by setStreamType. */
public class PlayManager {
    private static final String TAG = "PlayManager";
    private static int streamType = AudioManager.STREAM_MUSIC;

    private MediaPlayer player;
    private boolean looping;

    PlayManager() {
    }

    /** The AudioManager stream the next played sound goes to, e.g. 0 = STREAM_VOICE_CALL. */
    public static void setStreamType(int type) {
        streamType = type;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Applies to a sound already playing, and is stored for later plays.
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Stops what plays and plays the file; a file that can't be played is logged and skipped. */
    public void play(File file) {
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            player.setDataSource(file.getAbsolutePath());
            player.setLooping(looping);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            ImLog.e(TAG, "can't play " + file + ": " + e);
            // release drops the half-built player, so isPlaying stays false.
            release();
        }
    }

    public boolean isPlaying() {
        // Unlike BaseAudioPlayer, this asks the MediaPlayer itself, so it is false while the sound
        // is still preparing.
        return player != null && player.isPlaying();
    }

    public void stop() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
