/*
 * Passes fixed app keys and a redirect address to PlatformConfig when init is called; it keeps no
 * state of its own.
 */
package com.zenlemex.login.util

import com.umeng.socialize.PlatformConfig

/** Gives Umeng the app keys of the WeChat and Weibo sign-in. */
object AuthSdkInitializer {
    private const val WX_APP_ID = "YOUR_WX_APP_ID"
    private const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    private const val WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"
    private const val WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET"
    private const val WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"

    /**
     * Each call hands the same keys over again.
     */
    fun init() {
        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET)
        PlatformConfig.setSinaWeibo(WEIBO_APP_KEY, WEIBO_APP_SECRET, WEIBO_REDIRECT_URL)
    }
}
