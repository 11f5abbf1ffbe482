/*
 * handle does nothing for any code except 60003. For that code, the dialog depends on the app-wide
 * check mode flag, read when handle is called.
 */
package com.zenlemex.chatapp.code

import android.app.Activity
import cn.lormedex.calridex.ui.dialog.DialogHelper
import com.gj.basemodule.common.AppConfig

/** The prompt a refused request's code calls for: 60003 complete the profile (or check mode). */
object ResultCodeHandler {
    @JvmStatic
    fun handle(code: Int, activity: Activity) {
        if (code == 60003) {
            if (AppConfig.getInstance().isCheckMode) {
                DialogHelper.showCheckModeDialog(activity)
            } else {
                DialogHelper.showCompleteDialog(activity)
            }
        }
    }
}
