/*
 * Supports a stack-card swipe on a RecyclerView. RecoverAnimation slides a card's item view from
 * its release offset to a target with a 0 to 1 ValueAnimator and keeps the holder unrecyclable
 * meanwhile. postDispatchSwipe later reports the swipe to the ItemTouchHelper.Callback, and
 * removeChildDrawingOrderCallbackIfNecessary restores normal drawing order once the raised card
 * leaves.
 */
package com.zenlemex.chatapp.widgets.stackcard.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack card's touch helper (after androidx ItemTouchHelper): the card being swiped, the views
 * waiting for cleanup, and the animation that brings a released card back or out.
 */
public class ReItemTouchHelper {

    final ItemTouchHelper.Callback callback;
    final RecyclerView recyclerView;
    /** Views whose recover animation ended and that are cleared once their swipe is dispatched. */
    final List<View> pendingCleanup = new ArrayList<>();
    /** The swiped view drawn above its siblings, if any. */
    View overdrawChild;

    public ReItemTouchHelper(ItemTouchHelper.Callback callback, RecyclerView recyclerView) {
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    /** Tells the callback the card was swiped away in swipeDir, on the next frame, if it still stands. */
    void postDispatchSwipe(final RecoverAnimation anim, final int swipeDir) {
        // post defers the report to a later turn of the main thread, after the current layout or
        // animation step.
        recyclerView.post(() -> {
            // The swipe is reported only if the RecyclerView is still attached, no other gesture
            // took over the animation, and the holder still has an adapter position; NO_POSITION
            // means its item was removed or the data changed.
            if (recyclerView.isAttachedToWindow() && !anim.overridden
                    && anim.viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                callback.onSwiped(anim.viewHolder, swipeDir);
            }
        });
    }

    /** Stops drawing view above its siblings. */
    void removeChildDrawingOrderCallbackIfNecessary(View view) {
        // Only the raised view undoes the overdraw; a null drawing-order callback returns the
        // RecyclerView to plain index order.
        if (view == overdrawChild) {
            overdrawChild = null;
            recyclerView.setChildDrawingOrderCallback(null);
        }
    }

    /** Moves the view holder's item from (startDx, startDy) to (targetX, targetY). */
    public class RecoverAnimation implements Animator.AnimatorListener {
        final RecyclerView.ViewHolder viewHolder;
        final int animationType;
        final int actionState;
        final float startDx;
        final float startDy;
        final float targetX;
        final float targetY;
        private final ValueAnimator valueAnimator;
        /** Another gesture took the view over; the end does nothing more. */
        boolean overridden;
        boolean isPendingCleanup;
        boolean ended;

        public RecoverAnimation(RecyclerView.ViewHolder viewHolder, int animationType, int actionState,
                                float startDx, float startDy, float targetX, float targetY) {
            this.viewHolder = viewHolder;
            this.animationType = animationType;
            this.actionState = actionState;
            this.startDx = startDx;
            this.startDy = startDy;
            this.targetX = targetX;
            this.targetY = targetY;
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(animation -> setFraction(animation.getAnimatedFraction()));
            valueAnimator.setTarget(viewHolder.itemView);
            valueAnimator.addListener(this);
            // Places the view at its start offset at once, so it does not jump before the first
            // frame.
            setFraction(0f);
        }

        private void setFraction(float fraction) {
            // A linear blend on each axis: startDx 100, targetX 0 and fraction 0.25 give
            // translationX 75.
            viewHolder.itemView.setTranslationX(startDx + fraction * (targetX - startDx));
            viewHolder.itemView.setTranslationY(startDy + fraction * (targetY - startDy));
        }

        public void setDuration(long duration) {
            // Call before start; without it the ValueAnimator default of 300 ms applies.
            valueAnimator.setDuration(duration);
        }

        public void start() {
            // Keeps RecyclerView from recycling the view during the animation; onAnimationEnd
            // balances this call.
            viewHolder.setIsRecyclable(false);
            valueAnimator.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ended lets only the first end undo start's setIsRecyclable(false), because the
            // holder counts these calls and an extra true would unbalance it.
            if (!ended) {
                viewHolder.setIsRecyclable(true);
            }
            ended = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel leaves the view at its target, and ValueAnimator then also calls
            // onAnimationEnd, which restores recycling.
            setFraction(1f);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
