/*
 * One-method callback carrying a loaded effect config, or null on failure.
 */
package com.gj.effect;

/** Told when an effect is ready: its config, or null when it could not be loaded. */
public interface EffectListener {
    void onResult(EffectConfig config);
}
