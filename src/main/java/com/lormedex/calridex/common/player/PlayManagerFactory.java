/*
 * Hands out a new PlayManager on every call, with nothing cached between calls.
 */
package com.lormedex.calridex.common.player;

import android.content.Context;

public class PlayManagerFactory {

    public static PlayManager create(Context context) {
        return new PlayManager();
    }
}
