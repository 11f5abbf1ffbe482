/*
 * Hands out a new BaseAudioPlayer on each create call, so callers never share playback state.
 */
package com.lormedex.calridex.common.player;

import android.content.Context;

/** Where audio players come from. */
public final class AudioPlayerFactory {
    private AudioPlayerFactory() {
    }

    public static final class Provider {
        private Provider() {
        }

        public static AudioPlayer create(Context context) {
            return new BaseAudioPlayer();
        }
    }
}
