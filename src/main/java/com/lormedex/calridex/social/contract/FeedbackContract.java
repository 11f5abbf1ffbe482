package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface FeedbackContract {
    public interface FeedbackPresenter extends BaseView<FeedbackView> {
        public boolean isSubmitting();

        public void onSaved();

        /** The save failed: the server's message. */
        public void onSaveFailed(String message);
    }

    public interface FeedbackView extends BasePresenter {
        /**
         * Both birthday and sex are plain strings.
         */
        public void saveBirthdayAndSex(String birthday, String sex);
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
