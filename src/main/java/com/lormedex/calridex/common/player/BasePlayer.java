/*
 * Holds one listener for subclasses to notify; setListener replaces any earlier listener.
 */
package com.lormedex.calridex.common.player;

/** A video player: what it tells its listener. */
public abstract class BasePlayer {

    public interface Listener {
        /** The first frame is on screen. */
        void onRenderStart();

        void onVideoSizeChanged(int videoWidth, int videoHeight);
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
