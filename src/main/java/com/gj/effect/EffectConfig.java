/*
 * Immutable pair of the folder holding an effect's unpacked frames and its frame rate; an fps of 0
 * or less makes GJEffectView fall back to 20.
 */
package com.gj.effect;

import java.io.File;

/** A loaded effect: the folder its frames were unpacked to, and its frame rate. */
public class EffectConfig {
    public final File dir;
    public final int fps;

    public EffectConfig(File dir, int fps) {
        this.dir = dir;
        this.fps = fps;
    }

    @Override
    public String toString() {
        return "EffectConfig{dir=" + dir + ", fps=" + fps + "}";
    }
}
