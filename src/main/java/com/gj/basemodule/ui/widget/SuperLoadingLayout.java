/*
 * Adds its own loading, empty and error views, hidden and centred, when it is constructed;
 * setState then sets the visibility of every child so that one group shows. Any child that is not
 * one of those three, such as inflated page content, counts as content.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content and shows one state at a time: the content (1), loading (2), empty (3)
 * or a load error (4). Tapping the error text calls the retry listener.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_ERROR = 4;

    /** Called when the user taps the error text to load again. */
    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView errorView;
    private OnRetryListener retryListener;
    /**
     * Starts as content, which matches the constructor leaving the three state views hidden and
     * the other children untouched.
     */
    private int state = STATE_CONTENT;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        errorView = new TextView(context);
        errorView.setText("加载失败，点击重试");
        // A tap with no listener set does nothing.
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            view.setVisibility(GONE);
            // WRAP_CONTENT with Gravity.CENTER puts each state view in the middle of the frame,
            // over the area the content occupies.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Only the four STATE_ constants show something; any other number hides every child, content
     * included.
     */
    public void setState(int state) {
        this.state = state;
        // The loop walks the children on every call, so content views added after construction are
        // covered too.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                child.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            } else if (child == emptyView) {
                child.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
            } else if (child == errorView) {
                child.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }
}
