/*
 * Gives every item except the first a left offset of space; the first gets it only with
 * includeStart, and the last item alone may get a right offset.
 */
package com.lormedex.calridex.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of space px between the items of a horizontal list; optionally before the first and after the last. */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeStart;
    private final boolean includeEnd;

    public HorizontalItemSpaceDecoration(int space, boolean includeStart, boolean includeEnd) {
        this.space = space;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter no item counts as last, so no end space is added.
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        // For example, space 8 with includeStart false and includeEnd true over 3 items gives
        // lefts of 0, 8, 8 and rights of 0, 0, 8.
        outRect.left = position == 0 ? (includeStart ? space : 0) : space;
        outRect.right = last && includeEnd ? space : 0;
    }
}
