/*
 * Binds one family row of the square's ranking: picture, rank, name, member count and a join text.
 * Taps on the row and on the join text go to the open and join callbacks supplied by the list's
 * owner, which decides what they do.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.yujianba.jiaoyou.R
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import me.drakeet.multitype.ItemViewBinder

/**
 * A family of the square's ranking (rankType: the ranking shown): a tap opens it, the join
 * button (shown "已满" for a full family) too.
 */
class FamilySquareItemBinder(
    val rankType: String?,
    val open: (FamilyCreateResponse) -> Unit,
    val join: (FamilyCreateResponse) -> Unit
) : ItemViewBinder<FamilyCreateResponse, FamilySquareItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_family_square, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyCreateResponse) {
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivPic, item.pic)
        // Rank comes from the row's adapter position, not from the family: the first row shows 1
        // and the fifth shows 5.
        holder.tvRank.text = (holder.adapterPosition + 1).toString()
        holder.tvName.text = item.name
        // Shown as members over capacity, e.g. 8/50.
        holder.tvMemberNum.text = "${item.memberNum}/${item.maxNum}"
        holder.tvJoin.text = if (item.isFull) "已满" else "加入"
        holder.itemView.setOnClickListener { open(item) }
        // Unlike the apply list, the join text stays clickable when the family is full: only its
        // text changes, and join still receives the family.
        holder.tvJoin.setOnClickListener { join(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPic: ImageView = view.findViewById(R.id.ivPic)
        val tvRank: TextView = view.findViewById(R.id.tvRank)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvMemberNum: TextView = view.findViewById(R.id.tvMemberNum)
        val tvJoin: TextView = view.findViewById(R.id.tvJoin)
    }
}
