package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface BlacklistContract {
    public interface BlacklistPresenter extends BaseView<BlacklistView> {
        public void loadBlacklist();

        public void clearBlacklist();

        public boolean isBlocked();

        public void blockUser(String uid);

        public void showBlacklist(List<Tag> list);
    }

    public interface BlacklistView extends BasePresenter {
        /**
         * hasData is passed separately and is not computed from tags here.
         */
        public void showBlockedTags(boolean hasData,List<Tag> tags);

        /**
         * isClear is the only state passed, with no user id.
         */
        public void showBlockState(boolean isClear);
    }

    /** The screen's side: the methods the presenter calls (declared above as BlacklistPresenter). */
    interface View extends BlacklistPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();

        /** A failed tag save: the server's message. */
        void submitReport(String message);
    }

    /** The presenter's side (declared above as BlacklistView). */
    interface Presenter extends BlacklistView {
    }
}
