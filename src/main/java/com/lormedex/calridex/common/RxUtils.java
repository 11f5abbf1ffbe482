package com.lormedex.calridex.common;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Rx schedulers of the app. */
public final class RxUtils {
    private RxUtils() {
    }

    public static Scheduler observeOnMain() {
        return AndroidSchedulers.mainThread();
    }
}
