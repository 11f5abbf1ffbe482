/*
 * Draws one Triple per row in a plain TextView. A tap posts the row's money as text, which
 * RechargePresenter stores as the amount to order.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

/** A recharge option row: "money: coin (+extra)"; a tap tells the presenter the amount (RechargeAmountEvent). */
class RechargeViewBinder(private val activity: Activity) :
    ItemViewBinder<Triple<*, *, *>, RechargeViewBinder.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder = Holder(TextView(activity))

    override fun onBindViewHolder(holder: Holder, item: Triple<*, *, *>) {
        /**
         * An empty third part hides the extra: (30, 300, "") shows "30: 300", and (30, 300, 30)
         * shows "30: 300 (+30)".
         */
        holder.text.text = if (item.third.toString().isEmpty()) "${item.first}: ${item.second}" else "${item.first}: ${item.second} (+${item.third})"
        holder.text.setOnClickListener { EventBus.getDefault().post(RechargeAmountEvent(item.first.toString())) }
    }
}
