/*
 * Binds a RoomMember to a list row showing nickname, avatar and a visitor badge, and sends row
 * taps to a callback the caller supplies. The binder hands that callback to each ViewHolder it
 * creates. The holder installs a single click listener in its init block and stores the most
 * recently bound member in a field, so a recycled row reports the member it currently shows.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class GiftReceiverItemBinder(
    private val block: (RoomMember) -> Unit
) : ItemViewBinder<RoomMember, GiftReceiverItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: RoomMember) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_gift_receiver, parent, false), block)
    }

    class ViewHolder(
        override val containerView: View,
        block: (RoomMember) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Replaced on every bind. The click handler reads this field at tap time instead of
         * capturing a member.
         */
        private lateinit var data: RoomMember

        init {
            containerView.setOnClickListener {
                block(data)
            }
        }

        fun bind(data: RoomMember) {
            this.data = data
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.getNickname()

            // Anonymous members show a fixed avatar instead of their own picture
            if (data.isAnonymous()) {
                ImageLoader.getInstance().displayResource(
                    containerView.context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    R.drawable.ic_anonymous_avatar
                )
            } else {
                // The same default avatar drawable is passed for both fallback arguments, so it is
                // the picture shown in either fallback case.
                ImageLoader.getInstance().displayImage(
                    containerView.context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    data.getAvatar(),
                    R.drawable.ic_default_avatar,
                    R.drawable.ic_default_avatar
                )
            }

            // Role 6 marks a visitor
            if (data.role == 6) {
                // Both branches set visibility explicitly, so a recycled row that last showed a
                // visitor hides the badge again.
                containerView.findViewById<ImageView>(R.id.ivVisitorLabel).visibility = View.VISIBLE
            } else {
                containerView.findViewById<ImageView>(R.id.ivVisitorLabel).visibility = View.GONE
            }
        }
    }
}
