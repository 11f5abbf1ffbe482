/*
 * Shows page 1 of the love stories as one text row each and likes a story on tap. stories and the
 * adapter hold the same items in the same order, so a row's position picks its story. Every
 * successful like reloads page 1 to show the new count.
 */
package com.zenlemex.chatapp.story.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.story.api.LoveStoryApi;
import com.zenlemex.chatapp.story.model.StoryDetailBean;
import com.zenlemex.chatapp.story.model.StoryListBean;

import java.util.ArrayList;
import java.util.List;

import lib.net.core.http.response.ApiResult;

/** The love stories (first page); tapping one likes it. */
public class StoryListActivity extends FragmentActivity {
    private final List<StoryDetailBean> stories = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> like(stories.get(position)));
        setContentView(listView);
        load();
    }

    private void load() {
        // Only page 1 is ever requested; AutoDispose drops replies after ON_DESTROY.
        LoveStoryApi.INSTANCE.getStoryList(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<StoryListBean>() {
                    @Override
                    public void onNext(StoryListBean page) {
                        // Both lists are emptied before refilling, so a reload replaces the rows
                        // instead of appending; a null page list leaves the screen empty.
                        stories.clear();
                        adapter.clear();
                        if (page.getList() != null) {
                            stories.addAll(page.getList());
                        }
                        for (StoryDetailBean story : stories) {
                            // Row text: nickname A, content hi and 3 likes give "A：hi ♥3"; each
                            // add refreshes the list view.
                            adapter.add(story.getNickname() + "：" + story.getContent() + " ♥" + story.getLikeNum());
                        }
                    }
                });
    }

    private void like(StoryDetailBean story) {
        LoveStoryApi.INSTANCE.likeStory(story.getId())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // The count is not changed locally; reloading page 1 fetches the new count
                        // from the server.
                        load();
                    }
                });
    }
}
