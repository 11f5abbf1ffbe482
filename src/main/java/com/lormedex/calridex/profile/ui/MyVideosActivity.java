/*
 * Lists my own videos as a text of ids, and a tap on that text asks the presenter to delete the
 * first one. initData loads page 1 for my user id. showVideoList replaces the local copy and
 * removeItem drops matching ids from it; both redraw through PersonVideosActivity.showList.
 */
package com.lormedex.calridex.profile.ui;

import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.profile.presenter.VideoManagePresenter;
import com.lormedex.calridex.social.contract.PersonVideoListContract;
import com.lormedex.calridex.social.model.http.PersonVideo;

import java.util.ArrayList;
import java.util.List;

/** My videos: their ids; a tap deletes the first one. */
public class MyVideosActivity extends ProfileScreen implements PersonVideoListContract.View {
    private PersonVideoListContract.Presenter presenter;
    private final List<PersonVideo> videos = new ArrayList<>();
    private TextView listView;

    @Override
    protected void initView() {
        super.initView();
        new VideoManagePresenter(this);
        listView = addText("");
        listView.setOnClickListener(v -> {
            // An empty list ignores the tap; otherwise only entry 0 is sent for deletion.
            if (!videos.isEmpty()) {
                presenter.deleteVideo(videos.get(0).id);
            }
        });
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        presenter.loadVideos(1, UserInfoConfig.getInstance().id);
    }

    @Override
    public void setView(PersonVideoListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The list could not be loaded. */
    @Override
    public void onLoadFailed() {
    }

    @Override
    public void showVideoList(int page, List<PersonVideo> data) {
        videos.clear();
        videos.addAll(data);
        PersonVideosActivity.showList(listView, videos);
    }

    @Override
    public void removeItem(String vid) {
        // Walks backwards so that removing entry i does not shift the entries still to be checked.
        // Every entry with that id goes: ids a, b, a with a removed leave b.
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (vid.equals(videos.get(i).id)) {
                videos.remove(i);
            }
        }
        PersonVideosActivity.showList(listView, videos);
    }
}
