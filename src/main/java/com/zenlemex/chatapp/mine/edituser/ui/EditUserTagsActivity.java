package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks my personality tags, or the tags of one interest group (type 2 sport, 3 music, 4 food,
 * 5 movie, 6 travel), from the server's tags (a list of check boxes and a save
 * button). Saved, it answers RESULT_OK with "extra_full", how complete my profile now is.
 */
public class EditUserTagsActivity extends BaseMFragmentActivity {
    private static final String EXTRA_INTEREST = "interest";
    private static final String EXTRA_TYPE = "type";

    /**
     * boxes and tags are parallel: the box at index i is for the tag at index i, and save depends
     * on that.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    private LinearLayout list;
    private boolean interest;
    private int type;

    public static void start(Activity activity, boolean interest, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserTagsActivity.class)
                .putExtra(EXTRA_INTEREST, interest).putExtra(EXTRA_TYPE, type), requestCode);
    }

    /**
     * Same as start.
     */
    public static void startForResult(Activity activity, boolean interest, int type, int requestCode) {
        start(activity, interest, type, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        // Without extras the page edits personality tags, because interest defaults to false and
        // type to 0.
        interest = getIntent().getBooleanExtra(EXTRA_INTEREST, false);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        Button save = new Button(this);
        save.setText(com.yujianba.jiaoyou.R.string.profile_save);
        save.setOnClickListener(v -> save());
        // The save button sits above the scrolling list, so it stays in view while the tags
        // scroll.
        root.addView(save);
        root.addView(scroll);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run after initView, because onNext adds boxes to list. The interest flag decides
        // which tags are requested.
        SocialEditRepository.getInstance().getUserTags(interest, 1, 50)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {
                    @Override
                    public void onNext(List<Tag> all) {
                        List<Tag> mine = myTags();
                        for (Tag tag : all) {
                            CheckBox box = new CheckBox(EditUserTagsActivity.this);
                            box.setText(tag.name);
                            // A box is checked when its tag is among mine by equals; a null list
                            // of mine leaves every box unchecked.
                            box.setChecked(mine != null && mine.contains(tag));
                            list.addView(box);
                            boxes.add(box);
                            tags.add(tag);
                        }
                    }
                });
    }

    /** The tags I have now in the group this screen edits. */
    private List<Tag> myTags() {
        UserInfoConfig me = UserInfoConfig.getInstance();
        // A missing interestNew is read as a new TagNew, so the switch below needs no null check.
        TagNew groups = me.interestNew != null ? me.interestNew : new TagNew();
        // With interest false this always takes default and returns character. An interest page
        // whose type is outside 2 to 6 returns interest.
        switch (interest ? type : 0) {
            case 2:
                return groups.sport;
            case 3:
                return groups.music;
            case 4:
                return groups.food;
            case 5:
                return groups.movie;
            case 6:
                return groups.travel;
            default:
                return interest ? me.interest : me.character;
        }
    }

    private void save() {
        final List<Tag> chosen = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Walks the boxes in order, so chosen and ids keep the order in which the server listed
        // the tags.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                chosen.add(tags.get(i));
                ids.add(tags.get(i).id);
            }
        }
        // Checked tags with ids 7 and 12 give "7,12". An interest page sends this only in the
        // argument for its type, so type 4 gives (null, null, "7,12", null, null). The personality
        // page sends it as the third argument of updateTags.
        String joined = TextUtils.join(",", ids);
        (interest ? SocialEditRepository.getInstance().updateInterests(type == 2 ? joined : null, type == 3 ? joined : null,
                type == 4 ? joined : null, type == 5 ? joined : null, type == 6 ? joined : null)
                : SocialEditRepository.getInstance().updateTags(null, null, joined, null))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        // The local config changes only after the server answers, and it stores
                        // the Tag objects, not just their ids.
                        keep(chosen);
                        // extra_full carries result.full back to the caller.
                        setResult(RESULT_OK, new Intent().putExtra("extra_full", result.full));
                        finish();
                    }
                });
    }

    /** Keeps the saved tags in UserInfoConfig, where the editors read them. */
    private void keep(List<Tag> chosen) {
        UserInfoConfig me = UserInfoConfig.getInstance();
        // Personality tags replace character as a whole.
        if (!interest) {
            me.character = chosen;
            return;
        }
        // Created here so an interest group can be stored even when no groups were loaded before.
        if (me.interestNew == null) {
            me.interestNew = new TagNew();
        }
        // Mirrors the switch in myTags, so what this page saves is what it shows as checked next
        // time.
        switch (type) {
            case 2:
                me.interestNew.sport = chosen;
                break;
            case 3:
                me.interestNew.music = chosen;
                break;
            case 4:
                me.interestNew.food = chosen;
                break;
            case 5:
                me.interestNew.movie = chosen;
                break;
            case 6:
                me.interestNew.travel = chosen;
                break;
            default:
                me.interest = chosen;
        }
    }
}
