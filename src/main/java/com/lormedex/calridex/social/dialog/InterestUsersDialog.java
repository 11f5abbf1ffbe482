/*
 * A modal dialog that shows a three-column grid of recommended users beside a checkbox and a "say
 * hi" button. onCreate inflates the layout, gets the SocialApi instance, builds the grid, shows
 * nine blank placeholder entries and then requests the real list, which replaces them through
 * showUsers. A debounced "say hi" click either just closes the dialog (checkbox unchecked) or
 * calls updateAuthStatus(true), records the auth flag locally and then closes. Both requests are
 * tied to the host's ON_DESTROY event, so the constructor's context must be a LifecycleOwner.
 */
package com.lormedex.calridex.social.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import androidx.lifecycle.LifecycleOwner;
import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.itemviewbinder.RecommendUserViewBinder;
import com.lormedex.calridex.social.model.RecommendUser;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * @desc 推荐用户对话框
 */
public class InterestUsersDialog extends BaseDialog {

    /**
     * Bound in onCreate; null until then, so no method that touches a view may run earlier.
     */
    private CheckBox checkBox;
    private TextView sayHiView;
    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;
    /**
     * Cast to LifecycleOwner in both requests, so passing a context that is not one throws
     * ClassCastException at the first request.
     */
    private Context context;
    /**
     * Assigned in onCreate, so loadRecommendUsers and onSayHiClicked rely on onCreate having run.
     */
    private SocialApi repository;

    public InterestUsersDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
    }

    /**
     * With the checkbox unchecked the dialog closes at once and no request is sent.
     */
    private void onSayHiClicked() {
        if (!checkBox.isChecked()) {
            dismiss();
            return;
        }
        // The dialog stays open until the server answers; onNext is the only path that closes it
        // here.
        repository.updateAuthStatus(true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        // The local auth flag changes only after the server call succeeds, so a
                        // failed call leaves it unchanged.
                        UserInfoConfig.getInstance().updateIsAuth(1);
                        InterestUsersDialog.this.dismiss();
                    }
                });
    }

    /**
     * 加载推荐用户
     */
    private void loadRecommendUsers() {
        repository.getRecommendUsers()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RecommendUser>>() {
                    @Override
                    public void onNext(List<RecommendUser> recommendUsers) {
                        showUsers(recommendUsers);
                    }

                    // On either failure onNext never runs, so the nine placeholders stay in the
                    // grid.
                    @Override
                    protected boolean onApiFailed(ApiException ex) {
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException ex) {
                        return false;
                    }
                });
    }

    /**
     * Nine blank entries fill a 3 x 3 grid until the real list arrives.
     */
    private void showPlaceholderUsers() {
        List<RecommendUser> users = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            users.add(new RecommendUser());
        }
        showUsers(users);
    }

    /**
     * Must run before showUsers, because adapter is null until it is created here.
     */
    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(RecommendUser.class, new RecommendUserViewBinder(getContext()));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Three spans match the layout manager; the 20 dp gap is turned into pixels for the
        // decoration.
        GridItemDecoration itemDecoration = new GridItemDecoration(3, Utils.dip2px(20f), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole item list and redraws every cell. Public, but valid only after onCreate
     * has created the adapter.
     */
    public void showUsers(List<RecommendUser> avatars) {
        adapter.setItems(avatars);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_interest_users);
        repository = SocialApi.getInstance();
        // Stops a touch outside from closing the dialog, so it closes only through the "say hi"
        // flow.
        setCanceledOnTouchOutside(false);

        checkBox = findViewById(R.id.cb_check);
        recyclerView = findViewById(R.id.recyclerView);
        sayHiView = findViewById(R.id.tv_say_hi);
        initRecyclerView();

        sayHiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within the debounce window is dropped, so one burst of taps sends
                // at most one request.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                onSayHiClicked();
            }
        });

        // 加载数据
        showPlaceholderUsers();
        // Placeholders are shown first so the grid is never empty while the request is pending.
        loadRecommendUsers();
    }
}
