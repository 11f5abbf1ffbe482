/*
 * Gives every member row a 1dp bottom offset so the rows sit apart.
 */
package com.zenlemex.chatapp.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.AppUtils

/** A 1dp gap under each member row. */
class FamilyMemberItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom edge is set, about 3px at density 3; left, top and right stay zero.
        outRect.set(0, 0, 0, AppUtils.dp2px(1f))
    }
}
