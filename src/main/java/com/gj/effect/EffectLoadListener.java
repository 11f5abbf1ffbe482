package com.gj.effect;

/** Told by a SoLoader once the native library is loaded (the config) or failed to load (null). */
public interface EffectLoadListener {
    void onLoaded(EffectConfig config);
}
