/*
 * Runs RxUtils.loadSoLibrary once per process through a singleton and tells an EffectListener when
 * it finishes. The tri-state loaded field guards load. After a finished load it returns false with
 * no callback. While a load is running it returns true with no callback, so only the first
 * caller's listener hears back. Success passes the config to that listener. Failure resets loaded
 * to null so a later call can retry, and passes null instead.
 */
package app.effect.download;

import com.gj.basemodule.api.EmptyObserver;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectListener;

import java.io.File;

import app.logging.Logger;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.RxUtils;

public class EffectLoader implements SoLoadable {

    /** 是否已加载：null 未加载，false 加载中，true 已加载 */
    private Boolean loaded;

    private static final EffectLoader instance = new EffectLoader();

    private EffectLoader() {}

    public static EffectLoader getInstance() {
        return instance;
    }

    @Override
    public boolean load(EffectConfig effectConfig, EffectListener effectListener) {
        if (loaded != null && loaded) {
            return false;
        }
        if (loaded != null && !loaded) {
            return true;
        }
        // Marked as in progress before subscribing, so a call that arrives before the load ends
        // takes the early return above.
        loaded = false;

        RxUtils.loadSoLibrary(AppUtils.getContext())
                .doOnNext(file -> onSoLoaded(effectListener, effectConfig, file))
                .subscribe(new EmptyObserver<File>() {
                    @Override
                    public void onError(Throwable throwable) {
                        loaded = null;
                        if (effectListener != null) {
                            effectListener.onResult(null);
                        }
                    }
                });
        return true;
    }

    private void onSoLoaded(final EffectListener effectListener, final EffectConfig effectConfig, File file)
            throws Exception {
        loaded = true;
        Logger.e("so 已加载完成");

        if (effectListener != null) {
            effectListener.onResult(effectConfig);
        }
    }
}
