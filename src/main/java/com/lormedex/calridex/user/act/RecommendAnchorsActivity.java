/*
 * Loads the top anchors once and shows them as pickable rows. The button sends one follow request
 * per picked anchor and then closes the page. The rows and the picked marks live in the same
 * AnchorBean objects held in anchors.
 */
package com.lormedex.calridex.user.act;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.common.remote.RemoteService;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.user.itembinder.RecommendFollowingViewBinder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import lib.net.core.http.response.ApiResult;

/**
 * Recommended anchors to follow: RecommendFollowingViewBinder rows (a tap picks
 * or unpicks one) and a button that follows the picked ones and closes.
 */
public class RecommendAnchorsActivity extends ProfileScreen {
    /**
     * The last fetched anchors; followPicked reads isSelected from these same objects, so a pick
     * must be marked on them to be followed.
     */
    private final List<AnchorBean> anchors = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        adapter.register(AnchorBean.class, new RecommendFollowingViewBinder());
        addButton("关注", this::followPicked);
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        RemoteService.getInstance().fetchTopAnchors()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onNext(List<AnchorBean> list) {
                        // Clearing first makes a second response replace the list rather than
                        // append to it.
                        anchors.clear();
                        anchors.addAll(list);
                        showItems(anchors);
                    }
                });
    }

    /**
     * Sends one addAttention call per picked anchor, bound to no lifecycle, so the calls keep
     * running after finish. The page closes at once without waiting for any answer. With nothing
     * picked it simply closes.
     */
    void followPicked() {
        for (AnchorBean anchor : anchors) {
            if (anchor.isSelected) {
                UserApi.getInstance().addAttention(anchor.uid)
                        .as(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe(new ApiObserver<ApiResult>());
            }
        }
        finish();
    }
}
