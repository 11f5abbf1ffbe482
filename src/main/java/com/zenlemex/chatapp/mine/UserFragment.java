/*
 * Builds the tab's layout in code: two text views for my nickname and id, then one tappable line
 * per entry, each running its Runnable to open a page. onViewCreated creates a MinePresenterImpl
 * with this view, shows the cached UserInfoConfig values and asks the presenter to reload them.
 * presenter is set only through setPresenter, so refreshUserInfo does nothing until the presenter
 * has called it. The MineView callbacks only update the loading flag and the two text views.
 */
package com.zenlemex.chatapp.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.lormedex.calridex.user.act.WhoLikedMeActivity;
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.SettingDevActivity;
import com.zenlemex.chatapp.record.RecordVoiceActivity;

import java.util.List;

import library.base.core.network.debug.DevSettings;

/**
 * The "me" tab of the main screen: my nickname and id, reloaded by
 * MinePresenterImpl each time the tab is shown, and one line per page of my account: edit
 * profile, real-person verification, voice intro, following, followers, who liked me, feedback,
 * delete account, and the developer options while dev mode is on.
 */
public class UserFragment extends Fragment implements MineContract.MineView {
    private TextView nicknameView;
    private TextView idView;
    private MineContract.MinePresenter presenter;
    /**
     * showLoading and showProgress(true) set this, and dismissLoading and showProgress(false)
     * clear it; isLoading is its only reader.
     */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        nicknameView = new TextView(inflater.getContext());
        idView = new TextView(inflater.getContext());
        root.addView(nicknameView);
        root.addView(idView);
        // Read once so that each lambda uses the hosting activity; requireActivity throws if the
        // fragment is not attached.
        Activity activity = requireActivity();
        addEntry(root, "编辑资料", () -> ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation(activity));
        addEntry(root, "真人认证", () -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation(activity));
        addEntry(root, "语音介绍", () -> RecordVoiceActivity.start(activity, 0));
        // Following and followers both use my own id from UserInfoConfig, read when the line is
        // tapped.
        addEntry(root, "我的关注", () -> FollowingActivity.start(activity, UserInfoConfig.getInstance().id, true, 0));
        addEntry(root, "我的粉丝", () -> FollowersActivity.start(activity, UserInfoConfig.getInstance().id, true, 0));
        addEntry(root, "谁喜欢我", () -> startActivity(new Intent(activity, WhoLikedMeActivity.class)));
        addEntry(root, "意见反馈", () -> ARouter.getInstance().build("/chat/FeedbackActivity").navigation(activity));
        addEntry(root, "注销账号", () -> DeleteAccountAcitivity.start(activity));
        // Checked only when the view is built, so a change to dev mode shows or hides the entry on
        // the next view.
        if (DevSettings.isDevModeEnabled()) {
            addEntry(root, "开发者选项", () -> startActivity(new Intent(activity, SettingDevActivity.class)));
        }
        return root;
    }

    private void addEntry(LinearLayout root, String title, Runnable open) {
        TextView entry = new TextView(root.getContext());
        entry.setText(title);
        // setPadding takes pixels, not dp, so the line height varies with screen density.
        entry.setPadding(0, 24, 0, 24);
        entry.setOnClickListener(v -> open.run());
        root.addView(entry);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A presenter is created for every new view; this method does not keep it, and the
        // fragment gets it only through setPresenter.
        new MinePresenterImpl(this);
        // The cached values fill the view before the reload answers.
        showUserInfo();
        refreshUserInfo();
    }

    /** Reloads my profile and shows it (the main screen calls this when the tab is chosen). */
    public void refreshUserInfo() {
        // A call made before setPresenter is ignored.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void dismissLoading() {
        loading = false;
    }

    /** Whether my info is being reloaded. */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void showUserInfo() {
        // nicknameView is null before the view exists, so a presenter reply then is ignored; both
        // views are created together, so checking one is enough.
        if (nicknameView != null) {
            nicknameView.setText(UserInfoConfig.getInstance().nickname);
            idView.setText(UserInfoConfig.getInstance().id);
        }
    }

    @Override
    public void showAlbums(List<AlbumBean> data) {
    }

    @Override
    public void showProgress(boolean show) {
        loading = show;
    }

    @Override
    public boolean isActive() {
        // isAdded is false before the fragment is attached and after it is removed.
        return isAdded();
    }
}
