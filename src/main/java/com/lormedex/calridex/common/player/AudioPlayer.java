/*
 * Implemented by BaseAudioPlayer, which AudioPlayerFactory.Provider hands out; the listener type
 * belongs to BaseAudioPlayer.
 */
package com.lormedex.calridex.common.player;

/** Plays one voice clip at a time (a url or a file path). */
public interface AudioPlayer {
    void play(String source);

    void stop();

    boolean isPlaying();

    void release();

    void setListener(BaseAudioPlayer.Listener listener);
}
