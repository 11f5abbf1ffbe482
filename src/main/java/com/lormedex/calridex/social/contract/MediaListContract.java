/*
 * Pairs two interfaces. MediaListPresenter extends BaseView typed with MediaListView, and
 * MediaListView extends BasePresenter, adding only an empty-state callback.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface MediaListContract {
    public interface MediaListPresenter extends BaseView<MediaListView> {
        public boolean isRefreshing();

        public void loadMore();

        public void loadFirstPage();

        public void showMedia(List<AlbumBean> medias);

        public void onRefreshDone();
    }

    public interface MediaListView extends BasePresenter {
        public void showEmpty();
    }
}
