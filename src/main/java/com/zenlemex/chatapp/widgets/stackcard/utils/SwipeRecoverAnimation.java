/*
 * Finishes a swipe recover animation for the touch helper. When the animation ends and has not
 * been overridden, it either clears the view's swipe state right away or queues the item view for
 * cleanup and posts a deferred swipe dispatch. It then drops the helper's drawing-order override
 * if that override points at this item view.
 */
package com.zenlemex.chatapp.widgets.stackcard.utils;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRecoverAnimation extends ReItemTouchHelper.RecoverAnimation {
    final int prevSelected;
    final RecyclerView.ViewHolder swipeViewHolder;
    final ReItemTouchHelper touchHelper;

    SwipeRecoverAnimation(ReItemTouchHelper touchHelper, RecyclerView.ViewHolder swipeViewHolder, int animationType, int actionState, float startDx, float startDy, float targetX, float targetY, final int prevSelected, final RecyclerView.ViewHolder swipeViewHolder2) {
        touchHelper.super(swipeViewHolder, animationType, actionState, startDx, startDy, targetX, targetY);
        this.touchHelper = touchHelper;
        this.prevSelected = prevSelected;
        // The stored holder comes from the last argument, not from the holder handed to the
        // superclass constructor.
        this.swipeViewHolder = swipeViewHolder2;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // When the overridden flag is set, all cleanup below is skipped.
        if (this.overridden) {
            return;
        }
        // A prevSelected of zero or less clears the view at once; any positive value defers
        // cleanup and dispatches the swipe with that value.
        if (this.prevSelected <= 0) {
            this.touchHelper.callback.clearView(this.touchHelper.recyclerView, this.swipeViewHolder);
        } else {
            this.touchHelper.pendingCleanup.add(this.swipeViewHolder.itemView);
            this.isPendingCleanup = true;
            if (this.prevSelected > 0) {
                this.touchHelper.postDispatchSwipe(this, this.prevSelected);
            }
        }
        if (this.touchHelper.overdrawChild == this.swipeViewHolder.itemView) {
            this.touchHelper.removeChildDrawingOrderCallbackIfNecessary(this.swipeViewHolder.itemView);
        }
    }
}
