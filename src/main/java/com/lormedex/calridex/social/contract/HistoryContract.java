package com.lormedex.calridex.social.contract;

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
}
