package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface BlacklistContract {
    public interface BlacklistPresenter extends BaseView<BlacklistView> {
        public void reloadTags();

        public void onTagsSaved();

        public boolean isSaved();

        public void blockUser(String uid);

        public void showTags(List<Tag> list);
    }

    public interface BlacklistView extends BasePresenter {
        /**
         * interest picks the interest tags (true) or the personality tags (false).
         */
        public void saveTags(boolean interest, List<Tag> tags);

        /**
         * interest picks the interest tags (true) or the personality tags (false).
         */
        public void loadTags(boolean interest);
    }

    /** The screen's side: the methods the presenter calls (declared above as BlacklistPresenter). */
    interface View extends BlacklistPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();

        /** A failed tag save: the server's message. */
        void onSaveFailed(String message);
    }

    /** The presenter's side (declared above as BlacklistView). */
    interface Presenter extends BlacklistView {
    }
}
