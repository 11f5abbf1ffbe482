/*
 * Shows chat-square room entries in a multitype list. The binder inflates one row layout for each
 * holder and passes every holder the same click callback. Each bind fills the row's icon, name,
 * message and online status from the model, so a recycled row only shows what the latest bind
 * wrote.
 */
package com.gj.rong.widget.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.model.ChatSquareModel
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

class ChatSquareItemBinder(@NonNull val block: (ChatSquareModel) -> Unit) : ItemViewBinder<ChatSquareModel, ChatSquareItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ChatSquareModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_square, parent, false)
        return ViewHolder(view, block)

    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (ChatSquareModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: ChatSquareModel) {
            // Placeholder and error use the same default drawable, so the icon shows it while the
            // image loads and also when the load fails.
            ImageLoader.getInstance().request().placeholder(R.drawable.chat_square_default).error(R.drawable.chat_square_default).load(data.icon)
                    .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.ivRoomIcon))

            containerView.findViewById<TextView>(R.id.tvRoomName).text = data.name

            containerView.findViewById<TextView>(R.id.tvRoomMsg).text = data.msg

            // Both branches set the text and the colour, because a recycled row would otherwise
            // keep the colour from its previous room. A full room shows fixed text; any other room
            // shows data.num formatted into room_online_count.
            if (data.isFull) {
                containerView.findViewById<TextView>(R.id.tvOnLine).run {
                    text = AppUtils.getString(R.string.room_full)
                    setTextColor(AppUtils.getColor(R.color.room_full_text))
                }
            } else {
                containerView.findViewById<TextView>(R.id.tvOnLine).run {
                    text = AppUtils.getFormattedString(R.string.room_online_count, data.num)
                    setTextColor(AppUtils.getColor(R.color.room_online_text))
                }
            }

            // The listener is replaced on every bind, so a recycled row reports the model it shows
            // now rather than an earlier one.
            containerView.setOnClickListener { block.invoke(data) }
        }

    }
}
