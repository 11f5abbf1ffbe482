/*
 * Builds its views in code and leaves paging to the presenter P. The presenter loads pages and
 * calls back showData, refreshItem or onLoadFailed. This fragment only shows the list, stops the
 * refresh spinner and asks for more when the list reaches its end. Subclasses supply the
 * presenter, the item binders, the list setup and the empty layout.
 */
package com.calridex.audiochat.onevone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A paged list page: pull to refresh, more on reaching the end, the empty layout when there is
 * nothing. Order: initData, createPresenter, registerItemBinders, setupRecyclerView, loadData.
 */
public abstract class OVOBaseRefreshFragment<T, P extends OVOBaseRefreshContract.Presenter> extends Fragment
        implements OVOBaseRefreshContract.View<T> {

    /**
     * Set in onAttach, so it is non-null from attachment onward.
     */
    protected FragmentActivity mActivity;
    protected P mPresenter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private View emptyView;

    protected abstract P createPresenter();

    protected abstract void registerItemBinders(MultiTypeAdapter adapter);

    protected abstract void setupRecyclerView(RecyclerView recyclerView);

    /** Shown while the list is empty. */
    protected abstract int getEmptyLayoutId();

    /** Reads the arguments, before the presenter is made. */
    protected void initData() {
    }

    /** The first load, and a pull to refresh. */
    protected void loadData() {
        // The first load and every pull to refresh both call start(). With
        // OVOBaseRefreshPresenter, start() reloads page 0.
        mPresenter.start();
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    /**
     * The hierarchy is FrameLayout, then SwipeRefreshLayout, then RecyclerView. The empty layout
     * is added last, so it draws above the list. It is inflated with attachToRoot false because it
     * is added by hand afterwards.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        refreshLayout.addView(recyclerView);
        root.addView(refreshLayout);
        emptyView = inflater.inflate(getEmptyLayoutId(), root, false);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        return root;
    }

    /**
     * The order matters. initData fills fields that createPresenter may need. The binders are
     * registered before the adapter meets any item. loadData runs last, so the first showData
     * finds the adapter and views ready.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        mPresenter = createPresenter();
        adapter = new MultiTypeAdapter();
        registerItemBinders(adapter);
        recyclerView.setAdapter(adapter);
        setupRecyclerView(recyclerView);
        // Read once here, so changing isRefreshEnabled later has no effect on the swipe.
        refreshLayout.setEnabled(mPresenter.isRefreshEnabled());
        refreshLayout.setOnRefreshListener(this::loadData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Fires on a downward scroll that has hit the bottom, where canScrollVertically(1)
                // is false. It can fire on several scroll events in a row, so the presenter has to
                // drop repeats (OVOBaseRefreshPresenter does this with its loading flag).
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    mPresenter.loadMore();
                }
            }
        });
        loadData();
    }

    @Override
    public void showData(List<T> list) {
        refreshLayout.setRefreshing(false);
        // The list is copied because the presenter passes its own items list and keeps changing it
        // as later pages arrive. The adapter therefore never shares that list.
        adapter.setItems(new ArrayList<>(list));
        adapter.notifyDataSetChanged();
        // The empty layout covers the list whenever the full list is empty, for example when a
        // refresh returns no items.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onLoadFailed() {
        // Only the spinner stops; items already shown stay on screen.
        refreshLayout.setRefreshing(false);
    }
}
