/*
 * Shows FriendRecommendFragment in a FrameLayout and reacts to three main-screen events, all
 * delivered on the main thread. A ShowRecommendEvent asks HomeTopViewModel to load the recommended
 * users; the LiveData observed for the view's lifetime then shows them in a dialog.
 * ShowEarnMoneyEvent opens a web page for a result, and ShowAutoGreetEvent asks before turning
 * auto-greet on. The EventBus registration spans onViewCreated to onDestroyView, so events arrive
 * only while a view exists and homeTop is already set.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.NextEvent;
import com.gj.basemodule.common.WebConstants;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.ShowAutoGreetEvent;
import com.zenlemex.chatapp.event.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.event.ShowRecommendEvent;
import com.zenlemex.chatapp.friends.model.HomeTopViewModel;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The friends tab of the main screen: the recommended users' list. It takes the main screen's
 * pop-up queue items that are its own (HomeTopViewModel): the heart recommend, the earn-money page
 * and the auto-greet switch; each one's end (NextEvent, or the page's result) moves the queue on.
 */
public class MaleFriendsFragment extends Fragment {
    /**
     * Scoped to the fragment, not its view, so it survives view recreation. It is set in
     * onViewCreated before the EventBus registration, which the onShow handlers rely on.
     */
    private HomeTopViewModel homeTop;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A fixed id lets the restored child be found again after the page is recreated.
        root.setId(android.R.id.list);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(view.getId()) == null) {
            // Only when no child was restored into the container; commitNow makes the child
            // present right away.
            getChildFragmentManager().beginTransaction().add(view.getId(), new FriendRecommendFragment(null, 0)).commitNow();
        }
        homeTop = new ViewModelProvider(this).get(HomeTopViewModel.class);
        // Bound to the view's lifecycle owner, so each new view adds its own observer and the old
        // one is dropped with the old view.
        homeTop.getRecommendUserList().observe(getViewLifecycleOwner(), this::showRecommendUsers);
        // Paired with unregister in onDestroyView so each created view registers exactly once;
        // EventBus rejects a second registration of the same object.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShow(ShowRecommendEvent event) {
        // This only starts the load; the dialog follows when the LiveData delivers the list.
        homeTop.getRecommendUser();
    }

    /** The recommended users by name; a tap opens the user's profile. Closing it ends the item. */
    private void showRecommendUsers(List<RecommendUserBean> users) {
        // With nothing to show, NextEvent is posted at once, so the queue never waits on a dialog
        // that never opens.
        if (users.isEmpty()) {
            EventBus.getDefault().post(new NextEvent());
            return;
        }
        // The names array keeps the list's order, so the tapped index which maps back to the same
        // user's uid.
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).nickname;
        }
        // A tap also closes the dialog, so every way out ends in the dismiss listener and posts
        // NextEvent once per shown dialog; a tap first navigates to the profile.
        new AlertDialog.Builder(requireContext()).setTitle("心动推荐")
                .setItems(names, (dialog, which) -> ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", users.get(which).uid).navigation())
                .setOnDismissListener(dialog -> EventBus.getDefault().post(new NextEvent()))
                .show();
    }

    /** The earn-money page (the task center); ChatMainActivity moves the queue on when it returns. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShow(ShowEarnMoneyEvent event) {
        // No NextEvent is posted here; the request code ties the page's result to
        // ChatMainActivity's handling.
        UrlActivity.openForResult(requireActivity(), WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL), false, ChatMainActivity.REQUEST_CODE_EARN_MONEY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShow(ShowAutoGreetEvent event) {
        // Only the positive button changes the setting. Either button or a back press dismisses
        // the dialog, so NextEvent is posted in every case.
        new AlertDialog.Builder(requireContext()).setMessage("开启自动搭讪？")
                .setPositiveButton("开启", (dialog, which) -> homeTop.openOrCloseAutoPickup(true))
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> EventBus.getDefault().post(new NextEvent()))
                .show();
    }
}
