/*
 * Binds each InterestTagGroup to an inflated item_edit_interest row that shows the group title and
 * its tag names on one line. The click lambda passed to the constructor receives the group and the
 * row's adapter position.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.mine.model.InterestTagGroup
import com.yujianba.jiaoyou.R
import me.drakeet.multitype.ItemViewBinder

/** A row of the interest editor: the group's title and its tags; a tap calls onClick(group, position). */
class EditInterestViewBinder(private val onClick: (InterestTagGroup, Int) -> Unit) :
    ItemViewBinder<InterestTagGroup, EditInterestViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_edit_interest, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: InterestTagGroup) {
        holder.title.text = item.title
        // Names are joined by single spaces, and a null name becomes an empty string; names Run
        // and Swim give "Run Swim".
        holder.tags.text = item.tags.joinToString(" ") { it.name ?: "" }
        // adapterPosition is read on tap, so it reflects any moves since binding.
        holder.itemView.setOnClickListener { onClick(item, holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvInterestTitle)
        val tags: TextView = itemView.findViewById(R.id.tvInterestTags)
    }
}
