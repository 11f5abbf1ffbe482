package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.Observable;

/** Native libraries the app loads on demand. */
public class SoUtils {
    private static final String EFFECT_LIBRARY = "libgjeffect.so";

    /** Loads the effect renderer's library from the app's native library folder; fails when it is not there. */
    public static Observable<File> loadSoFile(Context context) {
        return Observable.fromCallable(() -> {
            File file = new File(context.getApplicationInfo().nativeLibraryDir, EFFECT_LIBRARY);
            if (!file.exists()) {
                throw new FileNotFoundException(file.getPath());
            }
            System.load(file.getAbsolutePath());
            return file;
        });
    }
}
