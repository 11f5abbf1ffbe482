package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ReportContract {
    public interface ReportPresenter extends BaseView<ReportView> {
        public boolean isSaveEnabled();

        /** The save failed: the server's message. */
        public void onSaveFailed(String message);

        public void onSaved();
    }

    public interface ReportView extends BasePresenter {
        public void saveBio(String bio);
    }

    /** The screen's side: the methods the presenter calls (declared above as ReportPresenter). */
    interface View extends ReportPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as ReportView). */
    interface Presenter extends ReportView {
    }
}
