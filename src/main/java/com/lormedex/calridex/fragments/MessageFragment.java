/*
 * Builds its own vertical layout in code, with a wrap-content banner slot above a list slot that
 * takes the remaining height. Each onViewCreated replaces any restored ConversationListFragment
 * with a new one and then requests the tab's banners. When a non-empty list arrives while the
 * fragment is still added, it hands a copy to the BannerHost together with the banner slot's id
 * and this fragment's child manager.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.gj.rong.bean.Banner;
import com.gj.rong.conversations.ConversationListFragment;
import com.lormedex.calridex.MainTabEvent;
import com.lormedex.calridex.common.remote.RemoteService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: the banners of this tab over the conversation list. The banners are loaded
 * here and shown by the host's BannerHost in the banner slot; the conversation list goes into
 * the list slot.
 */
public class MessageFragment extends Fragment {

    /** Shows the banners in the slot containerViewId through fragmentManager. */
    public interface BannerHost {
        void showBanners(int containerViewId, FragmentManager fragmentManager, ArrayList<Banner> banners);
    }

    private static final String LIST_TAG = "conversation_list";

    private BannerHost bannerHost;
    private FrameLayout bannerSlot;
    private FrameLayout listSlot;

    /**
     * The framework uses this constructor on recreation. A fragment built this way has no
     * BannerHost, so loadBanners does nothing.
     */
    public MessageFragment() {
    }

    /** args: optional arguments of the tab; bannerHost shows the loaded banners. */
    public MessageFragment(@Nullable Bundle args, BannerHost bannerHost) {
        setArguments(args);
        this.bannerHost = bannerHost;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        bannerSlot = new FrameLayout(inflater.getContext());
        // Ids are generated anew on every onCreateView, so a recreated view gets different slot
        // ids than the ones restored child fragments were added to.
        bannerSlot.setId(View.generateViewId());
        listSlot = new FrameLayout(inflater.getContext());
        listSlot.setId(View.generateViewId());
        root.addView(bannerSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the list fill whatever height the banner slot leaves.
        root.addView(listSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childManager = getChildFragmentManager();
        // A restored list is removed and a new one is added in one transaction, so the list slot
        // never holds two lists.
        Fragment previousList = childManager.findFragmentByTag(LIST_TAG);
        FragmentTransaction transaction = childManager.beginTransaction();
        if (previousList != null) {
            transaction.remove(previousList);
        }
        transaction.add(listSlot.getId(), new ConversationListFragment(), LIST_TAG).commit();
        loadBanners();
    }

    private void loadBanners() {
        // With no host there is nowhere to show banners, so the request is not made at all.
        if (bannerHost == null) {
            return;
        }
        // The subscription is disposed at the view's ON_DESTROY, so a reply that arrives after the
        // view is gone is dropped.
        RemoteService.getInstance().fetchBannersByTab(MainTabEvent.getMessageTabIndex())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Banner>>() {
                    @Override
                    public void onNext(List<Banner> banners) {
                        // isAdded guards the use of the child fragment manager. A null or empty
                        // list leaves the banner slot empty.
                        if (isAdded() && banners != null && !banners.isEmpty()) {
                            // The host takes an ArrayList, so the reply is copied into one
                            // whatever List type it came as.
                            bannerHost.showBanners(bannerSlot.getId(), getChildFragmentManager(), new ArrayList<>(banners));
                        }
                    }
                });
    }
}
