/*
 * Inflates the choice layout and wires its three views. Each pay option dismisses the sheet and
 * posts a RechargePayChoiceEvent; cancel only dismisses, so no event goes out.
 */
package com.lormedex.calridex.recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lormedex.calridex.R
import com.zenlemex.chatpay.common.pay.PayType
import kotlinx.android.synthetic.main.fragment_recharge_choice.*
import org.greenrobot.eventbus.EventBus

/** The sheet that asks how to pay the tapped amount; the choice goes to the presenter (RechargePayChoiceEvent). */
class RechargeChoiceBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recharge_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The synthetic view properties need the inflated view, so the wiring happens here rather
        // than in onCreateView.
        tv_recharge_alipay.setOnClickListener { choose(PayType.ALIPAY) }
        tv_recharge_qq_pay.setOnClickListener { choose(PayType.QQ_PAY) }
        tv_recharge_cancel.setOnClickListener { dismiss() }
    }

    private fun choose(payWay: Int) {
        // The sheet closes before the event is posted, so it is gone whatever the presenter does
        // next.
        dismiss()
        EventBus.getDefault().post(RechargePayChoiceEvent(payWay))
    }
}
