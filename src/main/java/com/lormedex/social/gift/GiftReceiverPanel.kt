/*
 * Sets up a popup list of room members for gift sending: it registers a row binder for RoomMember
 * items and a title binder for String items on the adapter the base popup supplies, colours the
 * list background and relays scroll-to-bottom events. Member taps and bottom events go through two
 * nullable fields filled by the public setters, so events that arrive before a setter is called
 * are ignored.
 */
package com.lormedex.social.gift

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.social.itembinder.GiftReceiverItemBinder
import com.lormedex.social.itembinder.GiftReceiverTitleViewBinder
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.OnBottomListener
import com.gj.rong.utils.addOnBottomListener
import com.gj.rong.utils.dpToPx
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

class GiftReceiverPanel(private val context: FragmentActivity) : BaseGiftPopup(context) {

    /**
     * Read when a row is tapped rather than captured at registration, so a later setOnMemberClick
     * call also applies to rows already on screen.
     */
    private var block: ((RoomMember) -> Unit)? = null
    private var listener: OnBottomListener? = null
    override fun getPopupSize(): IntArray =  intArrayOf(dpToPx(142), dpToPx(319))

    override fun getContentBackground(): Drawable? =  AppUtils.getResources().getDrawable(R.drawable.bg_gift_receiver_popup)

    override fun onListReady(recyclerView: RecyclerView, adapter: MultiTypeAdapter) {
        adapter.register(
                RoomMember::class.java,
                GiftReceiverItemBinder { roomMember ->
                    block?.invoke(
                            roomMember
                    )
                }
        )
        // A String placed in the same item list renders as a title row between member rows.
        adapter.register(String::class.java, GiftReceiverTitleViewBinder())
        // This wrapper looks up listener on every event, so setClickListener can be called before
        // or after onListReady.
        recyclerView.addOnBottomListener(object : OnBottomListener {
            override fun onBottom() {
                listener?.onBottom()
            }

        })

        recyclerView.setBackgroundColor(AppUtils.getColor(R.color.gift_receiver_list_bg))
    }

    fun setClickListener(listener: OnBottomListener) {
        this.listener = listener
    }

    fun setOnMemberClick(block: (RoomMember) -> Unit) {
        this.block = block
    }
}
