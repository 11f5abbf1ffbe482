/*
 * Loads page 1 of another user's videos for the USER_ID extra, the same key PersonActivity uses,
 * and shows their ids one per line in a single text view. showVideos replaces the list wholesale.
 * The static showList also serves MyVideosActivity.
 */
package com.lormedex.calridex.profile.ui;

import android.widget.TextView;

import com.lormedex.calridex.profile.presenter.PersonVideoListController;
import com.lormedex.calridex.social.contract.VideoContract;
import com.lormedex.calridex.social.model.http.PersonVideo;

import java.util.ArrayList;
import java.util.List;

/** A person's videos (extra USER_ID): their ids, first page. */
public class PersonVideosActivity extends ProfileScreen implements VideoContract.View {
    private VideoContract.Presenter presenter;
    protected final List<PersonVideo> videos = new ArrayList<>();
    protected TextView listView;

    @Override
    protected void initView() {
        super.initView();
        new PersonVideoListController(this);
        listView = addText("");
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        presenter.loadVideos(1, getIntent().getStringExtra(PersonActivity.USER_ID));
    }

    @Override
    public void setView(VideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The list request ended (loaded or not). */
    @Override
    public void onLoadEnded() {
    }

    /**
     * type is not used; every call replaces the shown list.
     */
    @Override
    public void showVideos(int type, List<PersonVideo> videoInfo) {
        videos.clear();
        videos.addAll(videoInfo);
        showList(listView, videos);
    }

    static void showList(TextView view, List<PersonVideo> videos) {
        StringBuilder text = new StringBuilder();
        for (PersonVideo video : videos) {
            // Writes one line per id, and trim drops the last newline: ids a and b show as "a\nb",
            // and an empty list shows an empty text.
            text.append(video.id).append('\n');
        }
        view.setText(text.toString().trim());
    }
}
