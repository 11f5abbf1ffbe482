/*
 * Each emitted item logs "<endpoint> ok" at debug level, and an error logs "<endpoint> failed: "
 * plus the exception's toString, without a stack trace. It only logs and does not change the
 * stream.
 */
package com.gj.basemodule.api;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Tags a request with its endpoint for the log (for Observable.doOnEach): each failure is logged
 * under the endpoint it came from.
 */
public class RequestTag<T> implements Observer<T> {
    private static final String TAG = "Request";

    private final String endpoint;

    public RequestTag(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        Log.d(TAG, endpoint + " ok");
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, endpoint + " failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
