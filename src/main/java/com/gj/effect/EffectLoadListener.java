/*
 * One-method callback that receives the effect config, or null on failure.
 */
package com.gj.effect;

/** Told when the effect library finished loading: the effect's config, or null when it failed. */
public interface EffectLoadListener {
    void onLoaded(EffectConfig config);
}
