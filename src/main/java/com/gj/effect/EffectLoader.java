/*
 * Turns an effect URL into an EffectConfig. The URL's MD5 names a folder under filesDir/effects,
 * which is reused when present. Otherwise the Uploader downloads the zip next to that folder and
 * unzip flattens its files into it. Either way onUnpacked then hands the config to the SoLoader
 * and the callback. setUploader and setLibraryLoader must both be called before load, since load
 * and onUnpacked use those fields without a null check.
 */
package com.gj.effect;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.effect.download.api.SoLoader;
import app.effect.download.api.UploadListener;
import app.effect.download.api.Uploader;
import tv.zenlemex.core.util.HashUtils;

/**
 * Loads an effect by url: its package (a zip of frames) is downloaded once by the Uploader into
 * the app's "effects" folder and unpacked beside it, then the SoLoader makes the effect library
 * ready, then the callback gets the effect, or null when a step failed.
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
        // The MD5 of the URL is the cache key, so a second load of the same URL finds the folder
        // and skips the download.
        File dir = new File(new File(context.getFilesDir(), "effects"), HashUtils.md5(url));
        if (dir.isDirectory()) {
            onUnpacked(dir, callback);
            return;
        }
        uploader.download(url, dir.getPath() + ".zip", new UploadListener() {
            @Override
            public void onSuccess(String path) {
                try {
                    unzip(new File(path), dir);
                } catch (IOException e) {
                    // A failed unpack removes the partial folder, so the next load downloads again
                    // instead of trusting a half-filled folder.
                    deleteDir(dir);
                    callback.onLoaded(null);
                    return;
                }
                onUnpacked(dir, callback);
            }

            @Override
            public void onFailure(Throwable e, String tag, int apiId) {
                callback.onLoaded(null);
            }
        }, 0);
    }

    private void onUnpacked(File dir, EffectLoadCallback callback) {
        EffectConfig config = new EffectConfig(dir, 0);
        // When checkAndLoad returns false, the callback gets the config here at once. When it
        // returns true, the result is left to the method reference passed in.
        if (!libraryLoader.checkAndLoad(config, callback::onLoaded)) {
            callback.onLoaded(config);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Only the entry's last name segment is kept, so "anim/a/001.png" lands as
                // dir/001.png. The folder therefore stays one level deep, which deleteDir relies
                // on.
                File out = new File(dir, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                // The folder is made only for a file entry. A zip with no files leaves no folder,
                // and GJEffectView then finds no frames and ends at once.
                dir.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // ZipInputStream.read returns -1 at the end of the current entry, so each call copies
        // exactly one entry.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
