/*
 * Offers tags as check boxes and saves the checked ones. The interest extra picks which kind of
 * tags both loadTags and saveTags handle. showTags rebuilds boxes and tags together, so index i of
 * one always matches index i of the other. The save button relies on that match when it collects
 * the checked tags. saved becomes true after onTagsSaved.
 */
package com.lormedex.calridex.profile.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.gj.basemodule.model.Tag;
import com.lormedex.calridex.profile.presenter.InterestTagsPresenter;
import com.lormedex.calridex.social.contract.BlacklistContract;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/** Picks my interest tags (extra "interest" true) or personality tags (check boxes, save). */
public class TagsEditActivity extends ProfileScreen implements BlacklistContract.View {
    private BlacklistContract.Presenter presenter;
    private boolean interest;
    private final List<Tag> tags = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();
    /**
     * Stays true once set; nothing here clears it.
     */
    private boolean saved;

    public static void start(Context context, boolean interest) {
        context.startActivity(new Intent(context, TagsEditActivity.class).putExtra("interest", interest));
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing extra counts as interest tags.
        interest = getIntent().getBooleanExtra("interest", true);
        new InterestTagsPresenter(this);
        addButton("保存", () -> {
            List<Tag> chosen = new ArrayList<>();
            // Pairs boxes with tags by index; with no tags loaded yet, an empty list is saved.
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    chosen.add(tags.get(i));
                }
            }
            presenter.saveTags(interest, chosen);
        });
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        reloadTags();
    }

    @Override
    public void setView(BlacklistContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** (Re)loads the tags offered. */
    @Override
    public void reloadTags() {
        presenter.loadTags(interest);
    }

    /** The tags were saved. */
    @Override
    public void onTagsSaved() {
        saved = true;
    }

    @Override
    public boolean isSaved() {
        return saved;
    }

    @Override
    public void blockUser(String uid) {
    }

    @Override
    public void showTags(List<Tag> list) {
        // Removes only the previous boxes from the column; the save button stays, and the new
        // boxes are added below it.
        for (CheckBox box : boxes) {
            column.removeView(box);
        }
        tags.clear();
        boxes.clear();
        for (Tag tag : list) {
            CheckBox box = new CheckBox(this);
            box.setText(tag.name);
            column.addView(box);
            boxes.add(box);
            tags.add(tag);
        }
    }

    @Override
    public void onSaveFailed(String message) {
        AppUtils.showToast(message);
    }
}
