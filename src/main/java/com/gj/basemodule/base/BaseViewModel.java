/*
 * Subclasses add their Rx subscriptions to compositeDisposable.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/** A ViewModel whose subscriptions, added to compositeDisposable, end when it is cleared. */
public class BaseViewModel extends ViewModel {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // Disposed before super.onCleared(); anything added to a disposed CompositeDisposable is
        // disposed at once.
        compositeDisposable.dispose();
        super.onCleared();
    }
}
