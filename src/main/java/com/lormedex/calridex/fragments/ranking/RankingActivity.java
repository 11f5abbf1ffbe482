/*
 * Builds on ProfileScreen and uses its adapter, addList and showItems. initView registers two
 * binders keyed by item class: an array of RankUserBean for the top block, and a single
 * RankUserBean for each later row. initData fetches the list for the intent's type and splits it
 * into one array item followed by the remaining users. The adapter chooses a binder by each item's
 * class, which is why the top three are packed into a single array.
 */
package com.lormedex.calridex.fragments.ranking;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.android.util.ProfileNavigator;
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankNormalItemBinder;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A level rank (extra "type"): the first three in a header, then
 * GRTotalRankNormalItemBinder rows (which count from 4 under that header); a tap opens the user's
 * profile.
 */
public class RankingActivity extends ProfileScreen {

    @Override
    protected void initView() {
        super.initView();
        adapter.register(RankUserBean[].class, new TopThreeBinder());
        adapter.register(RankUserBean.class, new GRTotalRankNormalItemBinder());
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // type falls back to 1 when the extra is missing, and the subscription ends at ON_DESTROY.
        UserApi.getInstance().getRankUserList(getIntent().getIntExtra("type", 1))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RankUserBean>>() {
                    @Override
                    public void onNext(List<RankUserBean> users) {
                        // Example: 10 users give an array of users 0 to 2 followed by 7 single
                        // rows. 2 users give an array of both and no rows. 0 users still add an
                        // empty array item, which binds to an empty column.
                        int top = Math.min(3, users.size());
                        List<Object> items = new ArrayList<>();
                        items.add(users.subList(0, top).toArray(new RankUserBean[0]));
                        items.addAll(users.subList(top, users.size()));
                        showItems(items);
                    }
                });
    }

    /** The first three, a line each ("1 nickname"); a tap opens the user's profile (not for giftHide). */
    private static final class TopThreeBinder extends ItemViewBinder<RankUserBean[], RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            LinearLayout column = new LinearLayout(parent.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(column) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull RankUserBean[] users) {
            LinearLayout column = (LinearLayout) holder.itemView;
            // Old lines are removed first because a recycled holder may still show another array's
            // users.
            column.removeAllViews();
            for (int i = 0; i < users.length; i++) {
                RankUserBean user = users[i];
                TextView line = new TextView(column.getContext());
                // Ranks count from 1 by the array index, so index 0 shows as 1.
                line.setText((i + 1) + " " + user.nickname);
                line.setOnClickListener(v -> {
                    // Each lambda captures the user from its own loop pass, so a tap opens the
                    // profile of that line's user.
                    if (!user.giftHide) ProfileNavigator.openUserProfile(v.getContext(), user.userId, 0);
                });
                column.addView(line);
            }
        }
    }
}
