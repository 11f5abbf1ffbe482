package com.lormedex.calridex.recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yujianba.jiaoyou.R

/** The sheet that asks how to pay (shortest form; the pay choices come with the payment issue). */
class RechargeChoiceBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(inflater.context).apply { setText(R.string.cancel); setOnClickListener { dismiss() } }
    }
}
