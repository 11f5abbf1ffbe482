/*
 * Gives server calls default error handling. onError logs every failure, then asks the matching
 * hook whether the subclass dealt with it, and shows a toast only when it did not. Throwables that
 * are neither ApiException nor NetworkException are only logged.
 */
package com.gj.basemodule.network;

import android.util.Log;

import com.gj.basemodule.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

/**
 * Observer of a server call. A server error goes to onApiFailed and a transport error to
 * onNetworkError; when the subclass does not handle it (returns false), the user sees the
 * server's message or the network-unavailable tip.
 */
public class ApiObserver<T> implements Observer<T> {
    private static final String TAG = "ApiObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "request failed", e);
        if (e instanceof ApiException) {
            // The hook always runs first. A toast follows only when the hook returns false and the
            // message is non-empty, so an ApiException with an empty message shows nothing.
            if (!onApiFailed((ApiException) e) && e.getMessage() != null && !e.getMessage().isEmpty()) {
                AppUtils.showToast(e.getMessage());
            }
        } else if (e instanceof NetworkException) {
            if (!onNetworkError((NetworkException) e)) {
                AppUtils.showToast(R.string.network_unavailable);
            }
        }
    }

    @Override
    public void onComplete() {
    }

    /** Returns true when the subclass handled the server error itself. */
    protected boolean onApiFailed(ApiException e) {
        return false;
    }

    /** Returns true when the subclass handled the transport error itself. */
    protected boolean onNetworkError(NetworkException e) {
        return false;
    }
}
