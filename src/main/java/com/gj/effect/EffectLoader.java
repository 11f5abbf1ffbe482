package com.gj.effect;

import android.content.Context;

import java.io.File;

import app.effect.download.api.SoLoader;
import app.effect.download.api.UploadListener;
import app.effect.download.api.Uploader;
import tv.zenlemex.core.util.HashUtils;

/**
 * Loads an effect animation by url: the file is downloaded once (by the Uploader, into the app's
 * "effects" folder), then the native renderer library is made ready (by the SoLoader), then the
 * callback gets the effect, or null when either step failed.
 */
public class EffectLoader {
    private final Context context;
    private Uploader uploader;
    private SoLoader libraryLoader;

    private EffectLoader(Context context) {
        this.context = context;
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader setUploader(Uploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public EffectLoader setLibraryLoader(SoLoader libraryLoader) {
        this.libraryLoader = libraryLoader;
        return this;
    }

    public void load(String url, EffectLoadCallback callback) {
        File file = new File(new File(context.getFilesDir(), "effects"), HashUtils.md5(url));
        if (file.exists()) {
            onFileReady(file.getAbsolutePath(), callback);
            return;
        }
        uploader.download(url, file.getAbsolutePath(), new UploadListener() {
            @Override
            public void onSuccess(String path) {
                onFileReady(path, callback);
            }

            @Override
            public void onFailure(Throwable e, String tag, int apiId) {
                callback.onLoaded(null);
            }
        }, 0);
    }

    private void onFileReady(String path, EffectLoadCallback callback) {
        EffectConfig config = new EffectConfig(path);
        if (!libraryLoader.checkAndLoad(config, callback::onLoaded)) {
            callback.onLoaded(config);
        }
    }
}
