/*
 * Each call builds a new VideoPlayer, and keepScreenOn reaches the TextureView once the player is
 * given one.
 */
package com.lormedex.calridex.common.player

import android.content.Context

/** Makes the app's video players; keepScreenOn keeps the screen lit while its video shows. */
object PlayerFactory {
    fun create(context: Context, keepScreenOn: Boolean): VideoPlayer = VideoPlayer(keepScreenOn)
}
