package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface PersonVideoListContract {
    public interface PersonVideoListPresenter extends BaseView<PersonVideoListView> {
        public void loadPersonVideos();

        public void showVideoList(int total, List<PersonVideo> data);

        /**
         * Removal is by video id string, not by list position.
         */
        public void removeItem(String vid);
    }

    public interface PersonVideoListView extends BasePresenter {
        /**
         * The int i is passed alongside the message and is not named further.
         */
        public void showFollowError(int i, String message);

        /**
         * 显示空状态
         * @param showType 视频列表状态
         */
        public void showEmptyState(String showType);
    }

    /** The screen's side: the methods the presenter calls (declared above as PersonVideoListPresenter). */
    interface View extends PersonVideoListPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as PersonVideoListView). */
    interface Presenter extends PersonVideoListView {
    }
}
