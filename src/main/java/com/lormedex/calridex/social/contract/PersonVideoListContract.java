package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface PersonVideoListContract {
    public interface PersonVideoListPresenter extends BaseView<PersonVideoListView> {
        public void onLoadFailed();

        public void showVideoList(int total, List<PersonVideo> data);

        /**
         * Removal is by video id string, not by list position.
         */
        public void removeItem(String vid);
    }

    public interface PersonVideoListView extends BasePresenter {
        /**
         * type is the video type to list; uid is the user whose videos are listed.
         */
        public void loadVideos(int type, String uid);

        /**
         * Deletes one of my videos.
         * @param videoId the id of the video to delete
         */
        public void deleteVideo(String videoId);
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
