package com.gj.effect;

/** The effect EffectLoader.load was asked for, ready to play, or null when it could not be loaded. */
public interface EffectLoadCallback {
    void onLoaded(EffectConfig config);
}
