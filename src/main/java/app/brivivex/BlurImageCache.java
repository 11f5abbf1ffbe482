/*
 * Caches blurred, darkened copies of avatar images as files in the app's external files directory,
 * one file per URL, named by the URL's hash. preloadBlurs queues URLs on the io scheduler, and
 * generateBlur fetches each one through Glide, transforms it and writes it. loadCachedBlur later
 * decodes that file if it exists. The static CompositeDisposable is shared with trimCache, so
 * pruning can first cancel queued preloads.
 */
package app.brivivex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.BitmapUtils;

import app.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import tv.zenlemex.core.util.HashUtils;

/**
 * 模糊头像缓存，采用外部目录+文件名hash的方式缓存
 */
public class BlurImageCache {
    private static final String BLUR_DIR_NAME = "Blur";
    /**
     * Holds every preload subscription. clear() disposes them but leaves the container usable for
     * later preloadBlurs calls.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 清理缓存
     */
    public static void trimCache() {
        // Cancelling first stops queued URLs from being processed while the directory is pruned.
        // Any error from clearing is ignored.
        try {
            disposables.clear();
        } catch (Throwable e) {

        }
        String cacheDir = getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            return;
        }

        // 文件超过100个时全部删除
        File[] files = dir.listFiles();
        // Pruning is all-or-nothing: at 100 files nothing is removed, and at 101 every file is
        // deleted. A null listing counts as nothing to prune.
        if (files != null && files.length > 100) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Returns null when there is no external directory or no file for this URL. Otherwise it
     * decodes the cached file, and BitmapFactory can still return null if decoding fails.
     */
    public static Bitmap loadCachedBlur(Activity activity, String headUrl) {
        if (isBlurCached(headUrl)) {
            String fileName = HashUtils.hash(headUrl);
            return BitmapFactory.decodeFile(getBlurFilePath(headUrl));
        }
        return null;
    }

    private static String getCacheDir() {
        File externalFilesDir = BaseApp.appContext.getExternalFilesDir(null);
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() + File.separator + BLUR_DIR_NAME : null;
    }

    /**
     * Creates the cache directory on demand as a side effect, even for a plain existence check.
     * Returns null only when there is no external files directory.
     */
    private static String getBlurFilePath(String headUrl) {
        String fileName = HashUtils.hash(headUrl);
        String cacheDir = getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return cacheDir + File.separator + fileName;
    }

    private static boolean isBlurCached(String headUrl) {
        String blurFilePath = getBlurFilePath(headUrl);
        return blurFilePath != null && new File(blurFilePath).exists();
    }

    public static void preloadBlurs(FragmentActivity activity, List<String> headUrls) {
        if (headUrls == null || headUrls.isEmpty()) {
            return;
        }

        // The weak reference lets the activity be collected while URLs are still queued. Items
        // processed after that are skipped.
        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        Disposable subscribe = Observable.fromIterable(headUrls).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(headUrl -> {
                    FragmentActivity target = activityRef.get();
                    if (target != null && !isBlurCached(headUrl)) {
                        generateBlur(target, headUrl);
                    }
                });
        disposables.add(subscribe);
    }

    private static void generateBlur(FragmentActivity activity, String headUrl) {
        // Applies a blur with radius 25 and sampling 1, then a translucent black overlay, in that
        // order.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(
                new jp.wasabeef.glide.transformations.BlurTransformation(25, 1),
                new ColorFilterTransformation(0x66000000));
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.blur_placeholder)
                .error(R.drawable.blur_placeholder);
        options = options.apply(RequestOptions.bitmapTransform(multi));
        try {
            // submit().get() blocks until the bitmap is ready. The file is named with the same
            // hash as getBlurFilePath, so isBlurCached finds it. Failures are printed and
            // swallowed, so the stream goes on with the remaining URLs.
            Bitmap bitmap = Glide.with(activity)
                    .asBitmap()
                    .apply(options)
                    .load(headUrl)
                    .submit()
                    .get();
            BitmapUtils.saveBitmap(bitmap, getCacheDir(), HashUtils.hash(headUrl));
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
