/*
 * Holds the one Tencent instance, made on the first init and kept for the rest of the process.
 */
package com.zenlemex.login.util

import android.app.Activity
import com.tencent.tauth.Tencent
import com.zenlemex.chatpay.common.pay.PayConstants

/** Sets up the QQ SDK the QQ sign-in uses, once the user has agreed to the privacy policy. */
object LoginSdkInitializer {
    /**
     * Null until init ran; only init sets it.
     */
    var tencent: Tencent? = null
        private set

    fun init(activity: Activity) {
        if (tencent == null) {
            // The application context is passed, so the activity itself is not handed to the SDK.
            tencent = Tencent.createInstance(PayConstants.QqAppId, activity.applicationContext)
        }
    }
}
