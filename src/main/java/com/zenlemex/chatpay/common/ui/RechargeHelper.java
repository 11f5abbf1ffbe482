package com.zenlemex.chatpay.common.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;

/**
 * Recharging coins (minimal form for the call screens; the recharge issue brings the recharge
 * sheet, the payment and the balance).
 */
public class RechargeHelper {

    /** The user lacks coins: opens the recharge list page (from 2: answering a paid call). */
    public void showRecharge(BaseMFragmentActivity activity, int from) {
        ChatNormalService service = ARouter.getInstance().navigation(ChatNormalService.class);
        if (service != null) {
            service.openUrl(activity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
        }
    }
}
