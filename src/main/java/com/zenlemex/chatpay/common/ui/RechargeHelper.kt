package com.zenlemex.chatpay.common.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService

/**
 * Recharging coins (minimal form for the call screens; the recharge issue brings the recharge
 * sheet, the payment and the balance).
 */
class RechargeHelper {

    /** The user lacks coins: opens the recharge list page (from 2: answering a paid call). */
    fun showRecharge(activity: BaseMFragmentActivity, from: Int) {
        ARouter.getInstance().navigation(ChatNormalService::class.java)
            ?.openUrl(activity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
    }
}
