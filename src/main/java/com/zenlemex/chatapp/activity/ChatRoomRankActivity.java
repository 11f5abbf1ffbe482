/*
 * Three buttons load the room's rich, charm or love rank for the roomId extra, and each answer
 * replaces the whole list. podium reshapes each response into a first-place item followed by the
 * remaining entries. The MultiType adapter then picks the top or normal binder by each item's
 * class. The rich and charm ranks share one pair of binders, whose name type is switched before
 * each load.
 */
package com.zenlemex.chatapp.activity;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.fragments.ranking.itembinder.LoveRankNormalItemBinder;
import com.lormedex.calridex.fragments.ranking.itembinder.LoveRankTop1ItemBinder;
import com.lormedex.calridex.fragments.ranking.itembinder.RichCharmRankNormalItemBinder;
import com.lormedex.calridex.fragments.ranking.itembinder.RichCharmRankTop1ItemBinder;
import com.lormedex.calridex.model.LoveRankBean;
import com.lormedex.calridex.model.LoveRankListBean;
import com.lormedex.calridex.model.LoveRankTop1;
import com.lormedex.calridex.model.RichCharmRankBean;
import com.lormedex.calridex.model.RichCharmRankListBean;
import com.lormedex.calridex.model.RichCharmRankTop1;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank list of a chat room (extra roomId): its rich, charm or love rank (/mf/chatRoom/rank,
 * rich first), the first place in its own row above the others; a row opens the user's profile.
 */
public class ChatRoomRankActivity extends ProfileScreen {
    /**
     * Kept as fields, unlike the love binders, so showRichCharm can change their name type; they
     * start as "rich" to match the first load.
     */
    private final RichCharmRankTop1ItemBinder richCharmTop1 = new RichCharmRankTop1ItemBinder("rich");
    private final RichCharmRankNormalItemBinder richCharmRow = new RichCharmRankNormalItemBinder("rich");

    @Override
    protected void initView() {
        super.initView();
        addButton(getString(R.string.room_rank_rich), () -> showRichCharm("rich"));
        addButton(getString(R.string.room_rank_charm), () -> showRichCharm("charm"));
        addButton(getString(R.string.room_rank_love), this::showLove);
        adapter.register(RichCharmRankTop1.class, richCharmTop1);
        adapter.register(RichCharmRankListBean.class, richCharmRow);
        adapter.register(LoveRankTop1.class, new LoveRankTop1ItemBinder());
        adapter.register(LoveRankListBean.class, new LoveRankNormalItemBinder());
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        showRichCharm("rich");
    }

    private void showRichCharm(String mark) {
        // Both binders get the new mark before the request, so rows drawn from its answer use it.
        richCharmTop1.setNameType(mark);
        richCharmRow.setNameType(mark);
        UserApi.getInstance().getRichCharmRank(mark, null, getIntent().getStringExtra("roomId"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RichCharmRankBean>() {
                    @Override
                    public void onNext(RichCharmRankBean rank) {
                        RichCharmRankTop1 top1 = new RichCharmRankTop1();
                        // The first entry goes into the top row, or null when the list is empty;
                        // podium then leaves it out of the rest.
                        top1.no1 = rank.list.isEmpty() ? null : rank.list.get(0);
                        showItems(podium(top1, rank.list));
                    }
                });
    }

    private void showLove() {
        UserApi.getInstance().getLoveRank("love", null, getIntent().getStringExtra("roomId"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LoveRankBean>() {
                    @Override
                    public void onNext(LoveRankBean rank) {
                        LoveRankTop1 top1 = new LoveRankTop1();
                        top1.no1 = rank.list.isEmpty() ? null : rank.list.get(0);
                        showItems(podium(top1, rank.list));
                    }
                });
    }

    /** The first place's row, then the others from the second place on. */
    private static List<Object> podium(Object top1, List<?> list) {
        // The items are of mixed types, so the list holds Object and the adapter dispatches on
        // each item's class.
        List<Object> items = new ArrayList<>();
        items.add(top1);
        // Math.min keeps subList valid on an empty list: subList(1, 0) would throw, while
        // subList(0, 0) gives nothing. With entries A, B and C, the result is the top row holding
        // A, then B and C. With a single entry A, only the top row remains.
        items.addAll(list.subList(Math.min(1, list.size()), list.size()));
        return items;
    }
}
