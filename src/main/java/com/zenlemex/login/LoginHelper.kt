/*
 * Sends the user to LoginActivity when UserPrefs records no login, and offers several ways to open
 * that screen. Every launcher puts a reportFlag extra. startLoginNew also sets hideVisitor and
 * waits for a result under the given request code, while the startLogin overloads clear the task
 * and start a new one.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gj.basemodule.common.Constants
import com.gj.basemodule.prefs.UserPrefs
import com.zenlemex.login.activitys.LoginActivity
import tv.zenlemex.core.util.AppUtils

object LoginHelper {

    @JvmStatic
    fun init(context: Context?) {
        AppUtils.init(context)
    }
    @JvmStatic
    fun judgeAutoLogin(activity: Activity?, callback: (() -> Unit)? = null) {
        if (UserPrefs.getInstance().isLogged) {
            callback?.invoke()
        } else {
            startLoginNew(
                activity,
                true,
                Constants.REQUEST_CODE_LOGIN
            )
        }
    }

    /**
     * 判断是否需要登录,false不需要登录，true需要登录
     */
    @JvmStatic
    fun needLogin(activity: Activity?): Boolean {
        // A true result means the login screen has just been launched, so the caller should stop
        // its current action.
        return if (UserPrefs.getInstance().isLogged) {
            false
        } else {
            startLoginNew(
                activity,
                true,
                Constants.REQUEST_CODE_LOGIN
            )
            return true
        }
    }

    @JvmStatic
    fun startLogin(context: Context?, haveReport: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // With a null context the intent is built but nothing is started.
        context?.startActivity(intent)
    }

    @JvmStatic
    fun startLoginForResult(activity: Activity?, haveReport: Boolean, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startLoginNew(activity: Activity?, haveReport: Boolean, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        intent.putExtra("hideVisitor", true)
        activity?.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startLogin(context: Context, haveReport: Boolean, preLogin: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        intent.putExtra("preLogin", preLogin)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
