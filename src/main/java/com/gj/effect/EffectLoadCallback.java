/*
 * Callback through which EffectLoader.load delivers its result, with null meaning failure.
 */
package com.gj.effect;

/** Told when an effect asked for by url is ready to play: its config, or null when it failed. */
public interface EffectLoadCallback {
    void onLoaded(EffectConfig config);
}
