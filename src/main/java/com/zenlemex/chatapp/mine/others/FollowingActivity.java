/*
 * Shows one user's relation list as a plain RecyclerView, with one row per UserBean. start puts
 * the user id in the Intent, and initData reads it back and asks FriendsRepository for page 1 of
 * the list kind that attentionType returns. The answer then replaces the adapter's items in one
 * go. Only that first page is fetched here. A subclass can change the kind by overriding
 * attentionType and shares the adapter field.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.UserBean;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The users someone follows (the first page of /mf/user/getRelation with
 * attentionType 0, one MyFollowerViewBinder row each). Extras: "userId", "isSelf".
 */
public class FollowingActivity extends BaseMFragmentActivity {
    /** attentionType of the list: 0 the users followed, 1 the followers. */
    public static final int TYPE_FOLLOWING = 0;
    public static final int TYPE_FOLLOWERS = 1;

    protected final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static void start(Activity activity, String userId, boolean isSelf, int requestCode) {
        // Started for result, so the caller's onActivityResult gets requestCode back when this
        // screen closes.
        activity.startActivityForResult(new Intent(activity, FollowingActivity.class)
                .putExtra("userId", userId).putExtra("isSelf", isSelf), requestCode);
    }

    protected int attentionType() {
        return TYPE_FOLLOWING;
    }

    @Override
    protected int getLayoutId() {
        // The view tree is built in code and set with setContentView in initView, not taken from a
        // layout resource.
        return -1;
    }

    @Override
    protected void initView() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The binder is registered before the adapter is attached, so every UserBean row has a
        // binder when the list first draws.
        adapter.register(UserBean.class, new MyFollowerViewBinder(this));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request is disposed at ON_DESTROY, so a late answer never reaches the adapter of a
        // destroyed screen.
        FriendsRepository.getInstance().getAttentionUserList(1, getIntent().getStringExtra("userId"), attentionType())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<UserBean>>() {
                    @Override
                    public void onNext(List<UserBean> users) {
                        // Replaces the whole list and redraws every row. An empty answer leaves an
                        // empty list.
                        adapter.setItems(users);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
