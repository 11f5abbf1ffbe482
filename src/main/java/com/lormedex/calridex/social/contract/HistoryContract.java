package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import android.content.Context;

import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface HistoryContract {
    public interface HistoryPresenter extends BaseView<HistoryView> {
        Context getContext();

        void onHistoryCleared();

        void showHistory(List<WatchHistoryRoomBean> roomInfos);

        void onLoadFinished(boolean isRefresh, boolean loadDone);

        /**
         * Takes both the list position and the roomId, so the two must refer to the same item.
         */
        void removeHistoryItem(int position, String roomId);

        void enterRoom(String roomId);
    }

    public interface HistoryView extends BasePresenter {
        void clearHistory();

        void loadMoreHistory();

        void refreshHistory(String type);

        /**
         * loadHistory takes a type and a count, while refreshHistory takes only the type.
         */
        void loadHistory(String type, int count);
    }

    /** The screen's side: the methods the presenter calls (declared above as HistoryPresenter). */
    interface View extends HistoryPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();

        default void onClearSuccess() {
            onHistoryCleared();
        }

        /** loading is true while the history loads; when it ends, loadDone tells whether it all came. */
        default void setLoading(boolean loading, boolean loadDone) {
            if (!loading) {
                onLoadFinished(true, loadDone);
            }
        }

        /** A failure: type 1 loading the history (msg null), 0 following its host. */
        void showError(int type, String msg);

        void onFollowSuccess(String uid);
    }

    /** The presenter's side (declared above as HistoryView). */
    interface Presenter extends HistoryView {
        void loadWatchHistory();

        void followUser(String uid);

        void enterRoom(String roomId, int roomType);

        /** The history comes as one list: every load reads it whole. */
        @Override
        default void loadMoreHistory() {
            loadWatchHistory();
        }

        @Override
        default void refreshHistory(String type) {
            loadWatchHistory();
        }

        @Override
        default void loadHistory(String type, int count) {
            loadWatchHistory();
        }
    }
}
