/*
 * Routes a refusal code to its follow-up: 50203 opens the recharge list web page through the
 * routed ChatNormalService, and 60003 goes to ResultCodeHandler. Any other code, null included,
 * does nothing, and with no routed service nothing opens.
 */
package com.zenlemex.chatapp.util

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import com.zenlemex.chatapp.code.ResultCodeHandler

/** The prompt a refused speed-dating request calls for: 50203 the recharge page, 60003 as ResultCodeHandler. */
object ErrorToaster {
    @JvmStatic
    fun showError(code: Int?, activity: Activity) {
        when (code) {
            50203 -> ARouter.getInstance().navigation(ChatNormalService::class.java)
                ?.openUrl(activity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
            60003 -> ResultCodeHandler.handle(code, activity)
        }
    }
}
