/*
 * Offers start() with an empty default body, so presenters override it only when they need to.
 */
package com.gj.basemodule.base;

/**
 * A presenter of an MVP contract. start() is called when the view is ready for data.
 *
 * @param <V> the view it drives
 */
public interface BasePresenter<V> {
    default void start() {
    }
}
