/*
 * Shows the watched rooms' nicknames, one per line, with a clear button above the text; a tap on
 * the text enters the first room. initData loads the history. showHistory keeps the list and
 * redraws it, and onHistoryCleared calls it with null to empty both. loading follows setLoading
 * and is reset by onLoadFinished.
 */
package com.lormedex.calridex.profile.ui;

import android.content.Context;

import com.lormedex.calridex.profile.presenter.WatchHistoryPresenter;
import com.lormedex.calridex.social.contract.HistoryContract;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/** The rooms I watched: their names, a clear button, and a tap enters a room. */
public class WatchHistoryActivity extends ProfileScreen implements HistoryContract.View {
    private HistoryContract.Presenter presenter;
    private List<WatchHistoryRoomBean> rooms;
    private android.widget.TextView listView;
    private boolean loading;

    @Override
    protected void initView() {
        super.initView();
        new WatchHistoryPresenter(this);
        addButton("清空", () -> presenter.clearHistory());
        listView = addText("");
        listView.setOnClickListener(v -> {
            // rooms is null before the first load and after a clear, so a null or an empty list
            // ignores the tap.
            if (rooms != null && !rooms.isEmpty()) {
                presenter.enterRoom(rooms.get(0).rid, rooms.get(0).type);
            }
        });
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        presenter.loadWatchHistory();
    }

    @Override
    public void setView(HistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onHistoryCleared() {
        showHistory(null);
    }

    @Override
    public void showHistory(List<WatchHistoryRoomBean> roomInfos) {
        rooms = roomInfos;
        StringBuilder text = new StringBuilder();
        // A null list draws an empty text, which is how a clear is shown.
        if (roomInfos != null) {
            for (WatchHistoryRoomBean room : roomInfos) {
                text.append(room.nickname).append('\n');
            }
        }
        listView.setText(text.toString().trim());
    }

    @Override
    public void onLoadFinished(boolean isRefresh, boolean loadDone) {
        loading = false;
    }

    /** Whether the history is loading. */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void removeHistoryItem(int position, String roomId) {
    }

    @Override
    public void enterRoom(String roomId) {
    }

    @Override
    public void setLoading(boolean loading, boolean loadDone) {
        this.loading = loading;
        // Also calls the contract's default method, so keeping the flag here does not skip that
        // default behaviour.
        HistoryContract.View.super.setLoading(loading, loadDone);
    }

    @Override
    public void showError(int type, String msg) {
        // A null message shows nothing; type is not used.
        if (msg != null) {
            AppUtils.showToast(msg);
        }
    }

    @Override
    public void onFollowSuccess(String uid) {
    }
}
