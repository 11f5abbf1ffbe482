/*
 * Keeps at most one MediaPlayer. play releases the previous player, builds a new one, and starts
 * it once async preparation ends. A non-null player counts as playing, so isPlaying is true from
 * play until completion, a failure, stop or release. release also drops the listener, so later
 * plays report nothing.
 */
package com.lormedex.calridex.common.player;

import android.media.MediaPlayer;

/** An AudioPlayer over MediaPlayer: play prepares the source and starts; the listener hears the end or a failure. */
public class BaseAudioPlayer implements AudioPlayer {

    public interface Listener {
        void onCompletion();

        void onError(Exception e);
    }

    private MediaPlayer player;
    private Listener listener;

    @Override
    public void play(String source) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            stop();
            if (listener != null) {
                listener.onCompletion();
            }
        });
        try {
            player.setDataSource(source);
            // prepareAsync keeps the caller's thread free, and start runs only when preparation
            // succeeds.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null;
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
