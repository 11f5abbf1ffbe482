package com.lormedex.calridex.fragments.ranking;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankNormalItemBinder;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

/** A level rank (shortest form; extra "type"): GRTotalRankNormalItemBinder rows; a tap opens the user's profile. */
public class RankingActivity extends ProfileScreen {

    @Override
    protected void initView() {
        super.initView();
        adapter.register(RankUserBean.class, new GRTotalRankNormalItemBinder());
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        UserApi.getInstance().getRankUserList(getIntent().getIntExtra("type", 1))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RankUserBean>>() {
                    @Override
                    public void onNext(List<RankUserBean> users) {
                        showItems(users);
                    }
                });
    }
}
