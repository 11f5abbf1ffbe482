/*
 * Shows a one-line tip about the current dynamic's publishing state by listening to DynamicSource
 * while its view exists. The listener is added in onViewCreated and removed in onDestroyView, so
 * the singleton only calls into a live view. A tap does not retry on its own; it posts
 * RetryPublishDynamicEvent for its subscriber.
 */
package com.zenlemex.chatapp.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.dynamicvideo.DynamicSource;
import com.zenlemex.chatapp.event.RetryPublishDynamicEvent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

/**
 * The bar over the dynamics that tells how my dynamic's publishing goes: hidden when idle,
 * "publishing" while it runs, "failed, tap to retry" after a failure (the tap posts
 * RetryPublishDynamicEvent). isMine: the bar sits on my own dynamics page.
 */
public class TipsFragment extends Fragment implements DynamicSource.Listener {
    /**
     * Argument key for isMine, written by newInstance.
     */
    private static final String EXTRA_IS_MINE = "extra_is_mine";

    private TextView tipView;

    public static TipsFragment newInstance(boolean isMine) {
        TipsFragment fragment = new TipsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_MINE, isMine);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipView = new TextView(inflater.getContext());
        tipView.setGravity(Gravity.CENTER);
        // Padding is 8dp above and below, about 24px at density 3.
        tipView.setPadding(0, AppUtils.dp2px(8), 0, AppUtils.dp2px(8));
        tipView.setOnClickListener(v -> {
            // Taps while publishing or idle do nothing; only a failed publish posts the retry
            // event.
            if (DynamicSource.getInstance().getState() == DynamicSource.STATE_FAILED) {
                EventBus.getDefault().post(new RetryPublishDynamicEvent());
            }
        });
        return tipView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DynamicSource.getInstance().addListener(this);
        // The current state is applied at once, because a publish started before this view existed
        // sends no further change until it finishes.
        onStateChanged(DynamicSource.getInstance().getState());
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes, so a later state change cannot reach a detached tipView.
        DynamicSource.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Idle, and any other value, hides the bar.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == DynamicSource.STATE_PUBLISHING) {
            tipView.setText(R.string.current_dynamic_publishing_please_wait);
            tipView.setVisibility(View.VISIBLE);
        } else if (state == DynamicSource.STATE_FAILED) {
            tipView.setText(R.string.dynamic_publish_failed_retry);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }
}
