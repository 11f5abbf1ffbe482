/*
 * A RecyclerView extension that calls a listener when a downward scroll ends at the bottom, plus a
 * dp-to-pixel shortcut.
 */
package com.gj.rong.utils

import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.AppUtils

/** Hears that a list was scrolled to its bottom (to load more). */
interface OnBottomListener {
    fun onBottom()
}

/** Calls listener each time the list is scrolled to its last item. */
fun RecyclerView.addOnBottomListener(listener: OnBottomListener) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 skips upward scrolls and layout passes. canScrollVertically(1) being false
            // means nothing is left below.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                listener.onBottom()
            }
        }
    })
}

fun dpToPx(dp: Int): Int = AppUtils.dpToPx(dp)
