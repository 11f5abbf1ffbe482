/*
 * Scrolls a single-line label sideways by driving scrollX with a linear ValueAnimator. The
 * animator field holds the one run in progress, which is cancelled by a new startScroll or by
 * detaching from the window.
 */
package com.gj.basemodule.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text that scrolls once from its start to its end when it is wider than the view
 * (about 100 px a second), then tells the caller.
 */
public class MarqueeTextView extends AppCompatTextView {
    private ValueAnimator animator;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // This lets the text be laid out wider than the view, so there is content to scroll into
        // instead of text cut at the edge.
        setHorizontallyScrolling(true);
    }

    /** Scrolls the text to that x offset (px); 0 shows its start. */
    public void setOffset(Float offset) {
        scrollTo(offset == null ? 0 : offset.intValue(), 0);
    }

    /** Scrolls the text through once; onEnd runs when it is done (at once when the text fits). */
    public void startScroll(Runnable onEnd) {
        if (animator != null) {
            // Cancelling a started ValueAnimator also delivers onAnimationEnd, so the earlier
            // run's onEnd still fires.
            animator.cancel();
        }
        // The overflow in px: text 500 px wide in a 300 px view gives 200, and text that fits
        // gives 0. Before layout the width is 0, so the whole text width counts.
        int distance = (int) Math.max(0, getPaint().measureText(getText().toString()) - getWidth());
        if (distance == 0) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), distance);
        // At 10 ms per px, a 200 px overflow takes 2000 ms.
        animator.setDuration(distance * 10L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
