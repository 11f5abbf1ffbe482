/*
 * Every member has a default, so a view implements only what it uses.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * A view of an MVP contract. The presenter hands itself over with setPresenter and ties its
 * requests to getLifecycleOwner (the view itself when it is a fragment or activity). The other
 * calls are the common feedback a view may show; each does nothing unless the view overrides it.
 *
 * @param <T> the presenter type (or the item type the view receives)
 */
public interface BaseView<T> {
    default void setPresenter(T presenter) {
    }

    default LifecycleOwner getLifecycleOwner() {
        // Null when the view is neither a fragment nor an activity; callers must handle that.
        return this instanceof LifecycleOwner ? (LifecycleOwner) this : null;
    }

    default void showLoading() {
    }

    default void showEmpty() {
    }

    default void showMessage(String message) {
    }

    default void onReceive(T item) {
    }
}
