/*
 * Loads the native so files once per process through a single shared instance, and tells an
 * EffectLoadListener when they are ready. The loaded field is a three-state flag shared by
 * checkAndLoad and the stream callbacks. It is null when no load has been tried or the last one
 * failed, false while a load is in flight, and true once loading has finished.
 */
package com.zenlemex.login.effect;

import com.gj.basemodule.api.EmptyObserver;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadListener;

import app.effect.download.api.SoLoader;

import java.io.File;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.SoUtils;

public class SoLibraryLoader implements SoLoader {
    private static final SoLibraryLoader instance;

    static {
        instance = new SoLibraryLoader();
    }

    private Boolean loaded;

    public static SoLibraryLoader getInstance() {
        return instance;
    }

    private SoLibraryLoader() {
    }

    /**
     * 检查并下载 so 文件
     *
     * @param loadListener 加载完成监听
     * @return 是否需要异步加载
     */
    @Override
    public boolean checkAndLoad(final EffectConfig config, final EffectLoadListener loadListener) {
        // Already loaded, so no async work is needed and the caller can go ahead at once.
        if (loaded != null && loaded) {
            return false;
        }

        // A load is already running, so this reports async without starting a second one. This
        // caller's listener is never registered, so only the first caller hears the result.
        if (loaded != null && !loaded) {
            return true;
        }

        loaded = false;
        SoUtils.loadSoFile(AppUtils.getContext())
                .doOnNext(file -> onSoLoaded(loadListener, config, file))
                .subscribe(new EmptyObserver<File>() {
                    @Override
                    public void onError(Throwable e) {
                        // Resetting to null lets the next checkAndLoad retry, and the listener
                        // receives a null config to signal the failure.
                        loaded = null;
                        if (loadListener != null) {
                            loadListener.onLoaded(null);
                        }
                    }
                });
        return true;
    }

    private void onSoLoaded(final EffectLoadListener loadListener, final EffectConfig config, final File file) throws Exception {
        loaded = true;
        com.orhanobut.logger.Logger.e("so \u5df2\u52a0\u8f7d\u5b8c\u6210");
        if (loadListener != null) {
            loadListener.onLoaded(config);
        }
    }
}
