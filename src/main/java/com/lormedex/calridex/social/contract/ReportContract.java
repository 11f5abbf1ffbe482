package com.lormedex.calridex.social.contract;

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
}
