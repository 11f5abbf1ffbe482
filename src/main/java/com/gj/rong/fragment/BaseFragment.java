/*
 * Caches the inflated view in rootView so the setup chain runs once per fragment instance. A later
 * onCreateView, after the view was destroyed, returns the same view without calling the hooks
 * again.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.OnDispatchTouchEventListener;

/**
 * Base of the chat's fragments: inflates getLayoutRes() once, then initMembers → initWidgets →
 * setEventsListener → initData(arguments). The host forwards its touches to onDispatchTouchEvent.
 */
public abstract class BaseFragment extends Fragment implements OnDispatchTouchEventListener {
    protected Activity hostActivity;
    protected View rootView;

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListener() {
    }

    protected void initData(Bundle bundle) {
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // hostActivity is set before initMembers so every hook can use it. initMembers runs before
        // inflation, so rootView is still null there.
        if (rootView == null) {
            hostActivity = requireActivity();
            initMembers();
            rootView = inflater.inflate(getLayoutRes(), container, false);
            initWidgets();
            setEventsListener();
            // Subclasses always get a Bundle: an empty one when the fragment has no arguments.
            initData(getArguments() == null ? new Bundle() : getArguments());
        }
        return rootView;
    }
}
