/*
 * Subclasses override only the callbacks they need.
 */
package com.gj.basemodule.api;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer that does nothing unless a subclass overrides it; errors are only logged. */
public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Logs the stack trace at warn level; a subclass that overrides onError replaces this
        // logging unless it calls super.
        Log.w("EmptyObserver", "failed", e);
    }

    @Override
    public void onComplete() {
    }
}
