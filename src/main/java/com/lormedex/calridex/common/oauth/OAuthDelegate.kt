package com.lormedex.calridex.common.oauth

import android.app.Activity
import com.lormedex.user.oauth.OAuthHelper
import com.lormedex.user.oauth.OAuthResult
import com.lormedex.user.oauth.OAuthToken
import io.reactivex.Observable

/** The account bindings a web page asks for: Alipay and WeChat. */
class OAuthDelegate(private val activity: Activity) {

    /** Alipay account binding; the Alipay SDK isn't in this build, so it never succeeds. */
    fun bindAUGF5(): Observable<OAuthResult> = Observable.just(OAuthResult(false))

    /** WeChat authorization through the share SDK. */
    fun authorizeWeiXin(): Observable<OAuthToken> = OAuthHelper(activity).wechatAuth()
}
