/*
 * Pairs a paged list view, which receives items and the total page count and takes load-more,
 * refresh and empty-state callbacks, with a presenter that owns the item list and a loading flag
 * that callers check through isLoading and canLoadMore.
 */
package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.EmptyStateListener;
import com.gj.basemodule.listener.LoadMoreListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {

    interface ListView<T> extends BaseView, LoadMoreListener, RefreshListener, EmptyStateListener {

        void showItems(List<T> items);

        void onPageChanged(int totalPage);

    }

    interface ListPresenter<T> extends BasePresenter {

        boolean isLoading();

        boolean canLoadMore();

        ArrayList<T> getItems();

        void setLoading(boolean loading);


    }

}
