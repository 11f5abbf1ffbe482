/*
 * On false a caller can go on at once; on true it has to wait for effectListener before using the
 * library.
 */
package app.effect.download;

import com.gj.effect.EffectConfig;
import com.gj.effect.EffectListener;

/**
 * Makes sure the effect library is loaded. Returns false when it already is; true when the
 * listener will be told (with the config, or null on failure).
 */
public interface SoLoadable {
    boolean load(EffectConfig effectConfig, EffectListener effectListener);
}
