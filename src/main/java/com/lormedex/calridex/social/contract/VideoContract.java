package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface VideoContract {
    public interface VideoPresenter extends BaseView<VideoView> {
        public void loadVideos();

        /**
         * total is passed separately from videoInfo and is not computed from its size here.
         */
        public void showVideos(int total, List<PersonVideo> videoInfo);
    }

    public interface VideoView extends BasePresenter {
        public void showVideoError(int resId, String error);
    }
}
