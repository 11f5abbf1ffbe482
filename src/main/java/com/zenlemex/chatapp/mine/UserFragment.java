package com.zenlemex.chatapp.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.http.LoginRepository;

/**
 * The "me" tab of the main screen (shortest form): my nickname and id, reloaded each time the
 * tab is chosen. The menus of the page come with the my-profile issue.
 */
public class UserFragment extends Fragment {
    private TextView nicknameView;
    private TextView idView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        nicknameView = new TextView(inflater.getContext());
        idView = new TextView(inflater.getContext());
        root.addView(nicknameView);
        root.addView(idView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showUser(UserInfoConfig.getInstance());
    }

    /** Reloads my profile and shows it. */
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        showUser(info);
                    }
                });
    }

    private void showUser(UserInfoConfig info) {
        if (nicknameView != null) {
            nicknameView.setText(info.nickname);
            idView.setText(info.id);
        }
    }
}
