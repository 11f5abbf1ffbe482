/*
 * Loads a native library from the app's files folder on an io thread and emits its File on the
 * main thread. A missing file or a failed load becomes onError.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the native effect library (files/so/libgjeffect.so, put there by the effect download).
 * Where the file is not there, or the system cannot load it, the load fails with that error.
 */
public class SoUtils {
    public static final String LIBRARY_FILE = "so/libgjeffect.so";

    /** Emits the library file once it is loaded; on io, answered on the main thread. */
    public static Observable<File> loadSoFile(Context context) {
        return Observable.fromCallable(() -> {
            File so = new File(context.getFilesDir(), LIBRARY_FILE);
            // Checked first so that a missing file gives a clear FileNotFoundException with its
            // path.
            if (!so.isFile()) {
                throw new FileNotFoundException(so.getAbsolutePath());
            }
            try {
                System.load(so.getAbsolutePath());
            } catch (UnsatisfiedLinkError e) {
                // RxJava treats LinkageError, which UnsatisfiedLinkError is, as fatal and rethrows
                // it. Wrapping it lets the error reach onError instead.
                throw new RuntimeException(e);
            }
            return so;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
