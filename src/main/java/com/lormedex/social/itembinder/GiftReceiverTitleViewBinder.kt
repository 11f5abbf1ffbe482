/*
 * Builds each title row in code as a bare TextView, not from the inflater, and binds a String item
 * as its text.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/** A section title (a String) in the gift receiver list. */
class GiftReceiverTitleViewBinder : ItemViewBinder<String, GiftReceiverTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val title = TextView(parent.context)
        // RecyclerView.LayoutParams with MATCH_PARENT width, so the title spans the whole row.
        title.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val padding = AppUtils.dpToPx(8)
        // Pads 8dp on the left, top and right, and half that below. The half comes from integer
        // division of the pixel value: if 8dp is 21px, the bottom gets 10px.
        title.setPadding(padding, padding, padding, padding / 2)
        return ViewHolder(title)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.title.text = item
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
