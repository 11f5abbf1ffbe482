/*
 * On false a caller can go on at once; on true it has to wait for loadListener before rendering.
 */
package app.effect.download.api;

import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadListener;

/**
 * Makes sure the effect renderer's native library is loaded. Returns false when it already is;
 * true when the listener will be told (with the config, or null on failure).
 */
public interface SoLoader {
    boolean checkAndLoad(EffectConfig config, EffectLoadListener loadListener);
}
