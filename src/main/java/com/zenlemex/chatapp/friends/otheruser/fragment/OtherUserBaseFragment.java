/*
 * Replaces BaseMvpFragment's view creation with one that inflates getLayoutId once and keeps the
 * root view across view recreation. The base hooks findViews, initView and initData are routed to
 * finer hooks that do nothing by default, and subclasses override only what they need. onPageShow
 * and onPageHide forward to onPageShown and onPageHidden after the base behavior runs.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMvpFragment;

/**
 * The base of the profile page's fragments. Its hooks run once per view, in this order:
 * initPresenter, findViews (bindViews then initViews), initView (bindListeners), initListeners,
 * initAudioPlayer, initPlayer, initData (onFragmentReady, with the arguments). Views are found
 * before any listener is set, and the presenter exists before the views are bound.
 * onPageShown/onPageHidden follow the page's visibility.
 */
public abstract class OtherUserBaseFragment extends BaseMvpFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds and initialises the view. Later calls return the same view,
        // so the setup hooks never run twice for one fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            mRootView = rootView;
            initPresenter();
            findViews();
            initView();
            initListeners();
            initAudioPlayer();
            initPlayer(savedInstanceState);
            // initData is passed the arguments, not the saved state, so onFragmentReady's
            // parameter holds the arguments despite its name.
            initData(getArguments());
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A kept root may still be attached to the old container; it is detached first, since a
        // view that has a parent cannot be added to a new one.
        return rootView;
    }

    @Override
    protected void findViews() {
        bindViews();
        initViews();
    }

    @Override
    protected void initView() {
        bindListeners();
    }

    @Override
    protected void initData(Bundle arguments) {
        onFragmentReady(arguments);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        onPageShown();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        onPageHidden();
    }

    /** The lifecycle the page's requests end with. */
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment itself, not its view lifecycle, so requests tied to it outlive a
        // view recreation until the fragment is destroyed.
        return this;
    }

    protected void initPresenter() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void bindListeners() {
    }

    protected void initAudioPlayer() {
    }

    protected void initPlayer(Bundle savedInstanceState) {
    }

    protected void onFragmentReady(Bundle savedInstanceState) {
    }

    protected void onPageShown() {
    }

    protected void onPageHidden() {
    }
}
