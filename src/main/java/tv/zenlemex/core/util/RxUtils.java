/*
 * Exposes app tasks as RxJava Observables by forwarding to the class that does the work.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;

import io.reactivex.Observable;

/** Rx forms of app tasks. */
public class RxUtils {
    /** Loads the native effect library (see SoUtils.loadSoFile). */
    public static Observable<File> loadSoLibrary(Context context) {
        return SoUtils.loadSoFile(context);
    }
}
