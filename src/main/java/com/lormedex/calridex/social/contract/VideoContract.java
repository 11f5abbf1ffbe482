package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface VideoContract {
    public interface VideoPresenter extends BaseView<VideoView> {
        public void onLoadEnded();

        /**
         * type is the video type the list was requested with.
         */
        public void showVideos(int type, List<PersonVideo> videoInfo);
    }

    public interface VideoView extends BasePresenter {
        public void loadVideos(int type, String uid);
    }

    /** The screen's side: the methods the presenter calls (declared above as VideoPresenter). */
    interface View extends VideoPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as VideoView). */
    interface Presenter extends VideoView {
    }
}
