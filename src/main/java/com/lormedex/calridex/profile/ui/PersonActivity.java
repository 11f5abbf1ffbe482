/*
 * Opens a user's card from the USER_ID extra, which initView reads before any button can fire.
 * initData asks the presenter for the user and for the block state, which arrives through
 * showBlocked. Follow asks the presenter to flip its own following state and relabels the button
 * from the callback. Chat opens only when the presenter calls openChat. Block flips the local flag
 * at once.
 */
package com.lormedex.calridex.profile.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lormedex.calridex.android.util.ProfileNavigator;
import com.lormedex.calridex.profile.presenter.UserRelationPresenter;
import com.lormedex.calridex.social.contract.PersonContract;
import com.lormedex.calridex.social.model.http.Person;

import tv.zenlemex.core.util.AppUtils;

/**
 * A user's card (extra USER_ID): the user, follow/unfollow, chat (after the
 * can-I-chat check) and block/unblock, through UserRelationPresenter.
 */
public class PersonActivity extends ProfileScreen implements PersonContract.View {
    public static final String USER_ID = "USER_ID";

    private PersonContract.Presenter presenter;
    private String userId;
    private boolean blocked;
    TextView nameView;
    Button followButton;
    Button blockButton;

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, PersonActivity.class).putExtra(USER_ID, userId));
    }

    @Override
    protected void initView() {
        super.initView();
        userId = getIntent().getStringExtra(USER_ID);
        new UserRelationPresenter(this);
        nameView = addText("");
        // The new value comes from presenter.isFollowing, not from the button text, and the label
        // changes only when the callback reports the result.
        followButton = addButton("关注", () -> presenter.setFollowing(!presenter.isFollowing(), userId, this::showFollowing));
        addButton("私信", () -> presenter.checkCanChat(userId));
        blockButton = addButton("拉黑", () -> {
            // Flips and relabels without waiting for a reply, so the flag and the label always
            // match what was just requested.
            blocked = !blocked;
            presenter.setBlocked(userId, blocked);
            showBlocked(blocked);
        });
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        presenter.loadPerson(userId);
        presenter.loadBlockState(userId, this::showBlocked);
    }

    private void showFollowing(boolean following) {
        followButton.setText(following ? "取消关注" : "关注");
    }

    private void showBlocked(boolean isBlocked) {
        // Keeps the flag in step with what loadBlockState reports, so the next tap flips from the
        // loaded state rather than from the initial false.
        blocked = isBlocked;
        blockButton.setText(isBlocked ? "取消拉黑" : "拉黑");
    }

    @Override
    public void setView(PersonContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The server allows a chat: it opens. */
    @Override
    public void openChat() {
        ProfileNavigator.openChat(this, userId);
    }

    @Override
    public boolean isSelf() {
        // Always false: this card is treated as another user's.
        return false;
    }

    /** The server refuses a chat: its reason is shown. */
    @Override
    public void showChatRefused(String reason) {
        AppUtils.showToast(reason);
    }

    @Override
    public void showPerson(Person person) {
        nameView.setText(person.nickname);
    }
}
