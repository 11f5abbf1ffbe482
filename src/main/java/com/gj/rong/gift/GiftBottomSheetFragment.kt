package com.gj.rong.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts

/**
 * The gift panel over the chat: the gifts for sale and from the package, the balance, and a send
 * button per gift. Opening and closing shows and hides it.
 */
open class GiftBottomSheetFragment : Fragment() {

    /** What the panel asks its host for. */
    interface GiftSendListener {
        fun onGiftSent(gift: LiveGift, num: String)
        fun onGiftSendRequested()
        fun onRechargeRequested()
    }

    private var listener: GiftSendListener? = null
    private var gifts: LiveRoomGifts? = null
    private var opened = false
    private var forceRefresh = false
    private var showLoading = false
    private var balance: String? = null
    private var list: LinearLayout? = null
    private var balanceText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        balanceText = TextView(inflater.context).also { root.addView(it) }
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }.also { root.addView(it) }
        TextView(inflater.context).apply {
            text = "recharge"
            setOnClickListener { listener?.onRechargeRequested() }
        }.also { root.addView(it) }
        root.visibility = if (opened) View.VISIBLE else View.GONE
        return root
    }

    fun setOnGiftActionListener(listener: GiftSendListener?) {
        this.listener = listener
    }

    fun setGiftSendListener(listener: GiftSendListener?) = setOnGiftActionListener(listener)

    fun setGiftList(gifts: LiveRoomGifts?) {
        this.gifts = gifts
    }

    fun setForceRefresh(force: Boolean) {
        forceRefresh = force
    }

    fun setShowLoading(show: Boolean) {
        showLoading = show
    }

    fun isDataEmpty(): Boolean = gifts?.gifts.isNullOrEmpty() && gifts?.packageGifts.isNullOrEmpty()

    /** Lists the gifts; a panel asked to refresh fetches the list again. */
    fun refreshGifts() {
        if (forceRefresh && gifts == null) listener?.onGiftSendRequested()
        val container = list ?: return
        container.removeAllViews()
        val all = (gifts?.gifts ?: emptyList()) + (gifts?.packageGifts ?: emptyList())
        for (gift in all) {
            container.addView(TextView(container.context).apply {
                text = gift.name
                tag = gift.id
                setOnClickListener { listener?.onGiftSent(gift, "1") }
            })
        }
        showLoading = false
    }

    fun updateBalance(balance: String?) {
        this.balance = balance
        balanceText?.text = balance
    }

    fun getBalance(): String? = balance

    fun open() {
        opened = true
        view?.visibility = View.VISIBLE
    }

    fun close() {
        opened = false
        view?.visibility = View.GONE
    }

    fun isOpened(): Boolean = opened

    fun isPanelShowing(): Boolean = opened
}
