package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface FeedbackContract {
    public interface FeedbackPresenter extends BaseView<FeedbackView> {
        public boolean isSubmitting();

        public void submitFeedback();

        /**
         * imagePath is a path string, not a File.
         */
        public void selectImage(String imagePath);
    }

    public interface FeedbackView extends BasePresenter {
        /**
         * Both type and reason are plain strings.
         */
        public void showFeedbackResult(String type, String reason);
    }

    /** The screen's side: the methods the presenter calls (declared above as FeedbackPresenter). */
    interface View extends FeedbackPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as FeedbackView). */
    interface Presenter extends FeedbackView {
    }
}
