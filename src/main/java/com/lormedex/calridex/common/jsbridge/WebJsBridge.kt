/*
 * Lists every method the bridge object exposes, so the pages' JavaScript and the app must agree on
 * these names exactly, odd ones included, because the page calls them by name. Arguments arrive as
 * strings, ints or a boolean. getCameraStatus is the only one that hands a value back to the page.
 */
package com.lormedex.calridex.common.jsbridge

/**
 * What the app's web pages may call on their "android" object: pay, bind Alipay/WeChat, open app
 * pages, publish, the session and my profile, and small page actions. The implementing class must
 * mark each method @JavascriptInterface (the mark is not inherited from here).
 */
interface WebJsBridge {
    fun aUGF5WithPrivateMsg(money: String)
    fun accessNotification()
    fun alipay(payId: String)
    fun appearsOnGiftBroadcast(checked: Boolean)
    fun bindAUGF5()
    fun customerService()
    fun dispatchTask(taskType: Int)
    fun feedback()
    /**
     * Its String crosses the bridge as a JavaScript string.
     */
    fun getCameraStatus(): String
    fun goComments()
    fun goPersonInfo(uid: String)
    fun goPublish()
    fun needLogin()
    fun onEvent(event: String)
    fun openBrowserWithUrl(url: String)
    fun qqPay(orderNo: String)
    fun refreshBroadcastCard()
    fun showRechargeDialog()
    fun showSuperSign()
    fun startChinaPayOrder(money: String)
    fun successClose()
    fun superSign()
    fun toBrowserDownload(url: String)
    fun toPay(orderNo: String)
    fun toUrl(url: String)
    fun toWeiXinAuthorize()
    fun toWeiXinBindPublic()
    fun updateMyInfo(userInfo: String)
    fun userDetail(uid: String)
    fun userEdit()
    fun wUGF5WithPrivateMsg(money: String)
}
