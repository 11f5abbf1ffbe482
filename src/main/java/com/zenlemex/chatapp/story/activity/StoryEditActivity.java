/*
 * Builds the story editor in code and keeps its picks in StoryEditViewModel, whose cover, photo,
 * lover and upload-result values the page reads or observes. publish checks the fields and passes
 * one ordered path list to compressAndUpload; a true upload result clears the draft and closes the
 * page. Leaving unpublished stores a StoryDraft as JSON in LoveStoryCache, and onCreate restores
 * it.
 */
package com.zenlemex.chatapp.story.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.prefs.LoveStoryCache;
import com.google.gson.Gson;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.story.model.StoryDraft;
import com.zenlemex.chatapp.story.model.StoryLoverBean;
import com.zenlemex.chatapp.story.viewmodel.StoryEditViewModel;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Writes a love story: a cover, up to 9 photos, the text and the lover found by ID. Publishing
 * sends the cover and the photos as one zip; an unfinished story is kept as a draft of the user
 * and comes back the next time the page opens.
 */
public class StoryEditActivity extends FragmentActivity {
    private static final int MAX_PHOTOS = 9;

    private StoryEditViewModel viewModel;
    private EditText etContent;
    private EditText etLoverId;
    private TextView tvLover;
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider keeps the same view model across a configuration change, so the picks
        // and the found lover survive rotation.
        viewModel = new ViewModelProvider(this).get(StoryEditViewModel.class);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etContent = new EditText(this);
        // With an id, the EditText saves and restores its text when the activity is recreated.
        etContent.setId(android.R.id.text1);
        etContent.setHint("写下你们的故事");
        etLoverId = new EditText(this);
        etLoverId.setHint("TA的ID");
        tvLover = new TextView(this);
        root.addView(etContent);
        root.addView(button("封面", () -> viewModel.openAlbum(1, this, true)));
        root.addView(button("照片", () -> viewModel.openAlbum(MAX_PHOTOS, this, false)));
        root.addView(etLoverId);
        root.addView(button("搜索", () -> viewModel.fetchStorySearchIdBean(etLoverId.getText().toString().trim())));
        root.addView(tvLover);
        root.addView(button("发布", this::publish));
        setContentView(root);

        viewModel.getStorySearchIdBean().observe(this, lover -> tvLover.setText(lover == null ? "" : lover.getNickname()));
        viewModel.getUploadResults().observe(this, ok -> {
            if (ok) {
                // published is set before finish, so onStop, which then sees isFinishing, writes
                // no draft; the emptied cache means the next open restores nothing.
                published = true;
                LoveStoryCache.setCache("");
                finish();
            }
        });
        String draft = LoveStoryCache.getCache();
        // A view model kept across a configuration change holds newer picks than the draft.
        if (getLastNonConfigurationInstance() == null && !TextUtils.isEmpty(draft)) {
            // The draft is the JSON that onStop wrote; the text goes back into the field, and the
            // rest goes to the view model's restoreDraft.
            StoryDraft bean = new Gson().fromJson(draft, StoryDraft.class);
            etContent.setText(bean.getContent());
            viewModel.restoreDraft(bean);
        }
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /** The picked paths of a list, without its empty "add" slot. */
    private static List<String> paths(List<AlbumBean> list) {
        List<String> paths = new ArrayList<>();
        if (list != null) {
            for (AlbumBean bean : list) {
                // A null path is skipped, as is a null list: ["/c.jpg", slot with no path] gives
                // ["/c.jpg"], and null gives [].
                if (bean.getPath() != null) {
                    paths.add(bean.getPath());
                }
            }
        }
        return paths;
    }

    /** Needs a cover, at least one photo, the text and a lover; the cover goes first in the zip. */
    private void publish() {
        List<String> cover = paths(viewModel.getPhotoCover().getValue());
        List<String> photos = paths(viewModel.getPhotoAlbums().getValue());
        StoryLoverBean lover = viewModel.getStorySearchIdBean().getValue();
        String content = etContent.getText().toString().trim();
        // Content is trimmed first, so text made only of spaces counts as missing and the toast
        // appears with no upload.
        if (cover.isEmpty() || photos.isEmpty() || lover == null || TextUtils.isEmpty(content)) {
            AppUtils.showToast("请填写故事、封面、照片和TA");
            return;
        }
        // Cover first, then photos: cover ["/c.jpg"] and photos ["/1.jpg", "/2.jpg"] give
        // ["/c.jpg", "/1.jpg", "/2.jpg"].
        List<String> pics = new ArrayList<>(cover);
        pics.addAll(photos);
        viewModel.compressAndUpload(this, content, pics, lover.getId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a real exit saves a draft: rotation or going to the background is not finishing,
        // and a published story is skipped. Even an empty page writes a draft, because its JSON is
        // never an empty string.
        if (!published && isFinishing()) {
            StoryDraft draft = new StoryDraft();
            List<String> cover = paths(viewModel.getPhotoCover().getValue());
            draft.setCover(cover.isEmpty() ? null : cover.get(0));
            draft.setPics(paths(viewModel.getPhotoAlbums().getValue()));
            draft.setLover(viewModel.getStorySearchIdBean().getValue());
            draft.setContent(etContent.getText().toString());
            LoveStoryCache.setCache(new Gson().toJson(draft));
        }
    }
}
