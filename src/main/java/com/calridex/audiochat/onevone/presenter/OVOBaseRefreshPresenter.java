/*
 * Keeps one growing items list and one cursor. Refresh and loadMore both go through load, which
 * ties the request to the view's ON_DESTROY through AutoDispose, so no result reaches a destroyed
 * view. Subclasses implement loadPage and, to get paging, return true from isLoadMoreEnabled.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * A paged list's presenter: loads page 0 on start or refresh and the next page on load-more, keeps
 * the items loaded so far (getItems) and hands all of them to the view after each page.
 */
public abstract class OVOBaseRefreshPresenter<T, V extends OVOBaseRefreshContract.View<T>>
        implements OVOBaseRefreshContract.Presenter {

    protected final V view;
    private final List<T> items = new ArrayList<>();
    /** The page load-more asks for next. */
    private int cursor;
    /**
     * True from the start of a load until its onComplete or onError. It blocks loadMore but not
     * refresh.
     */
    private boolean loading;
    /**
     * Set from each page's size, so a page that comes back with no items makes it false.
     */
    private boolean hasMore = true;

    public OVOBaseRefreshPresenter(V view) {
        this.view = view;
    }

    /** The page (0 first) of items. */
    protected abstract Observable<List<T>> loadPage(int cursor);

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Off by default, so loadMore does nothing until a subclass returns true here.
        return false;
    }

    @Override
    public void start() {
        refresh();
    }

    @Override
    public void refresh() {
        load(0);
    }

    /** The next page, unless one is loading or the last page came back empty. */
    @Override
    public void loadMore() {
        if (isLoadMoreEnabled() && hasMore && !loading) {
            load(cursor);
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Example: refresh calls load(0) and gets 20 items, so items holds 20 and cursor is 1.
     * loadMore calls load(1) and gets 20 more, so items holds 40 and cursor is 2. load(2) gets
     * none, so items stays at 40 and hasMore becomes false. Further loadMore calls are then
     * skipped until a refresh's page 0 comes back non-empty.
     */
    private void load(int page) {
        loading = true;
        loadPage(page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<T>>() {
                    @Override
                    public void onNext(List<T> list) {
                        // Page 0 replaces the list instead of appending to it. A refresh drops the
                        // earlier pages only once its new page arrives.
                        if (page == 0) {
                            items.clear();
                        }
                        items.addAll(list);
                        cursor = page + 1;
                        hasMore = !list.isEmpty();
                        // Hands over the live items list, not a copy.
                        view.showData(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resets loading before telling the view, so a retry can start. Items and
                        // cursor keep their earlier values.
                        loading = false;
                        view.onLoadFailed();
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }
}
