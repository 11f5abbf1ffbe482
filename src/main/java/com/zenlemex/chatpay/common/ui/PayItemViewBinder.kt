/*
 * Renders one RechargeData recharge option as a list row for a multitype adapter.
 * onCreateViewHolder inflates item_pay and wires the click handler once per holder, and
 * onBindViewHolder then copies price, coin, promotion and image fields into the views each time a
 * holder is reused. Clicks report only the holder's adapter position, so the owner of the list
 * must map it back to its data.
 */
package com.zenlemex.chatpay.common.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.res.AppResources
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatpay.common.pay.RechargeData
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * onItemClick receives an adapter position, not the RechargeData item itself.
 */
class PayItemViewBinder(private val onItemClick: (position: Int) -> Unit) :
    ItemViewBinder<RechargeData, PayItemViewBinder.ViewHolder>() {
    class ViewHolder(override val containerView: View, onItemClick: (position: Int) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // The listener is set once per holder and reads adapterPosition at click time, so it
            // follows reuse and moves; the value can be RecyclerView.NO_POSITION (-1) if the row
            // is no longer in the adapter.
            containerView.findViewById<View>(AppResources.id.vBackground).setOnClickListener {
                onItemClick(adapterPosition)
            }
        }

        fun bind(data: RechargeData) {
            val clContent = containerView.findViewById<View>(AppResources.id.vBackground)
            // Marks the background view selected or not on every bind, so a recycled row never
            // keeps another item's selection.
            clContent.isSelected = data.isSelected
            containerView.findViewById<TextView>(AppResources.id.tvRMB).text =
                AppUtils.getString(AppResources.StringIds.pay_rmb_format, data.rmb ?: "")
            containerView.findViewById<TextView>(AppResources.id.tvCoin).text = data.coin ?: ""

            // Show the original price struck through
            if (data.isPromotion) {
                containerView.findViewById<TextView>(AppResources.id.tvNormalRMB).apply {
                    visibility = View.VISIBLE
                    containerView.findViewById<TextView>(AppResources.id.tvNormalRMB).text =
                        AppUtils.getString(AppResources.StringIds.pay_rmb_format, data.normalRmb ?: "")
                    paint.isAntiAlias = true
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
            } else {
                containerView.findViewById<TextView>(AppResources.id.tvNormalRMB).visibility = View.GONE
            }

            ImageLoader.getInstance().display(
                containerView.context,
                containerView.findViewById<ImageView>(AppResources.id.ivIcon),
                data.iconUrl
            )

            ImageLoader.getInstance().display(
                containerView.context,
                containerView.findViewById<ImageView>(AppResources.id.ivLabel),
                data.labelUrl
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RechargeData) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        val root = inflater.inflate(AppResources.layout.item_pay, parent, false)
        return ViewHolder(root, onItemClick)
    }
}
