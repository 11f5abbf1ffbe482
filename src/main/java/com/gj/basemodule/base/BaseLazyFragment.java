/*
 * Turns visibility hints into an onLazyLoad call and an onUserInvisible call. onLazyLoad runs
 * right away when the page becomes visible while resumed; otherwise it is deferred to
 * onViewCreated. onUserInvisible runs when a page that was once shown is hidden.
 */
package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 懒加载机制
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private boolean lazyLoading;
    private boolean hasLoadedOnce;
    private boolean userVisible;// 当前是否对用户可见
    private boolean hasBeenVisible;

    public boolean getLazyLoading() {
        return lazyLoading;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoading = false;
        if (!hasLoadedOnce && userVisible) {
            lazyLoading = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoading ends up true only if this call ran onLazyLoad; a visible-but-not-resumed
        // hint or a hide resets hasLoadedOnce, so the next load is not skipped.
        lazyLoading = false;
        if (isVisibleToUser && isResumed()) {//可见状态的变化时机点
            hasLoadedOnce = true;
            hasBeenVisible = userVisible = true;
            lazyLoading = true;
            onLazyLoad();
        } else if (isVisibleToUser) {
            hasLoadedOnce = false;
            userVisible = true;
            hasBeenVisible = true;
        } else if (hasBeenVisible) {
            hasLoadedOnce = userVisible = false;
            onUserInvisible();
        }
    }

    /**
     * 懒加载
     */
    protected void onLazyLoad() {

    }

    /**
     * 页面曾经可见、现在变为不可见时回调
     * 忽略condition: 是否调用过onLazyLoad
     */
    protected void onUserInvisible() {
    }
}
