/*
 * Shows a comment's preview replies as plain TextViews and forwards taps to an
 * AdapterView.OnItemClickListener, which it uses as a simple position-and-id callback.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.emoji.EmojiExpressionParser
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

/** The replies previewed under a comment, one "nickname：text" line each; a tap reports its position. */
class SecondCommentAdapter(
    private val context: Context,
    private val replies: List<DynamicCommentBean>,
    private val listener: AdapterView.OnItemClickListener
) : RecyclerView.Adapter<SecondCommentAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context))

    override fun getItemCount() = replies.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val reply = replies[position]
        // Emoji codes in the joined text are parsed; for example, a nickname and the content "hi"
        // give "nickname：hi".
        holder.textView.text = EmojiExpressionParser.parse(reply.nickname + "：" + reply.content)
        // The position is read when the tap happens rather than at bind time, so it follows any
        // moves since binding. The parent argument is null and the id is the reply's commentId.
        holder.textView.setOnClickListener { listener.onItemClick(null, it, holder.adapterPosition, reply.commentId) }
    }
}
