/*
 * Adds a required SuperLoadingLayout to the lazy fragment base. findViews looks it up in the
 * inflated view, and its state can be set directly or derived from data. Its retry action is bound
 * to onRetry, either once the activity is created or on every resume.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.AppUtils;

public abstract class SuperBaseFragment extends BaseMvpFragment {

    public SuperLoadingLayout loadingLayout;

    protected void showResult(Object data) {
        if (loadingLayout != null) {
            // State 1 when AppUtils.isNotEmpty(data) holds, otherwise 3; nothing happens when
            // there is no loading layout.
            int state = AppUtils.isNotEmpty(data)
                    ? 1
                    : 3;
            loadingLayout.setState(state);
        }
    }

    protected abstract void onRetry();

    public void showLoadingState(int state) {
        if (loadingLayout != null) {
            loadingLayout.setState(state);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoadOnResume()) {
            bindRetryListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadOnResume()) {
            bindRetryListener();
        }
    }

    @Override
    protected void findViews() {
        loadingLayout = rootView.findViewById(R.id.super_loading_layout);
    }

    private void bindRetryListener() {
        // A missing layout fails fast with an IllegalArgumentException naming the fragment class
        // and the layout id.
        if (loadingLayout == null) {
            throw new IllegalArgumentException("You must add "
                    + SuperLoadingLayout.class.getName()
                    + " to "
                    + getClass().getName()
                    + "'s layout : "
                    + getLayoutId()
                    + " first!!!");
        } else {
            loadingLayout.setOnRetryListener(this::onRetry);
        }
    }

    /**
     * Returning true moves retry binding from onActivityCreated to every onResume.
     */
    protected boolean isLoadOnResume() {
        return false;
    }
}
