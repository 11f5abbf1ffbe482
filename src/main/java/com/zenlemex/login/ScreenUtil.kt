/*
 * Thin wrappers, exposed to Java as static methods through @JvmStatic, around the shared screen
 * helpers and the ARouter route to the login page.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.utils.ScreenUtils
import tv.zenlemex.core.util.AppUtils

/** Screen sizes and dp conversion for the login screens and their dialogs. */
object ScreenUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = AppUtils.dp2px(dp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = ScreenUtils.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = ScreenUtils.getScreenHeight(context)

    /** The login page, for a result, with the reason shown to the user. */
    @JvmStatic
    fun startLogin(activity: Activity, title: String, requestCode: Int) {
        // Navigating with an activity and a request code starts the page for a result, which comes
        // back to that activity's onActivityResult under requestCode.
        ARouter.getInstance().build("/login/LoginActivity").withString("title", title).navigation(activity, requestCode)
    }
}
