package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ReportContract {
    public interface ReportPresenter extends BaseView<ReportView> {
        public boolean isReportable();

        /**
         * submitReport returns nothing, so any outcome has to come back through another call.
         */
        public void submitReport(String message);

        public void cancelReport();
    }

    public interface ReportView extends BasePresenter {
        public void showReportResult(String reason);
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
