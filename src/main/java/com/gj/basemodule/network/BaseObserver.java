/*
 * Every callback is empty except onError, which logs. Subclasses override onNext to use a result,
 * and failures are not shown to the user.
 */
package com.gj.basemodule.network;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer for calls whose result is not needed: errors are only logged. */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T o) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("BaseObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
