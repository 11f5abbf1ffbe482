/*
 * Pairs a list view with its presenter: the presenter fetches pages and pushes the whole list back
 * through showData. getLifecycleOwner casts the view itself, so an implementer that is not a
 * LifecycleOwner must override it, or the cast throws ClassCastException.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/** A paged list page and its presenter (OVOBaseRefreshFragment, OVOBaseRefreshPresenter). */
public interface OVOBaseRefreshContract {

    /** The list page a presenter drives. */
    interface View<T> {
        /** All items loaded so far. */
        void showData(List<T> list);

        /** The item at position changed. */
        void refreshItem(int position);

        /** A page failed to load. */
        void onLoadFailed();

        default LifecycleOwner getLifecycleOwner() {
            return (LifecycleOwner) this;
        }
    }

    /** What the list page asks of its presenter. */
    interface Presenter {
        void start();

        void refresh();

        void loadMore();

        boolean isRefreshEnabled();

        boolean isLoadMoreEnabled();
    }
}
