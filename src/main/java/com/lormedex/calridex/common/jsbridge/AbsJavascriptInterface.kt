/*
 * Bridges JavaScript calls from a WebView page to native screens, payments, OAuth binding, user
 * settings and dialogs. Each @JavascriptInterface method is invoked from the WebView's bridge
 * thread, so work that touches views or long-lived subscriptions is moved through postToHandler or
 * AppUtils.runOnUiThread, while simpler calls run directly. Payment calls go through a lazily
 * built PayDelegate, and WeChat and other account binding go through a lazily built OAuthDelegate.
 * Subclasses receive outcomes through the open hooks onBindResult, onWeiXinBindResult and
 * onDialogDismissed, and may replace the dialogs. goPublish runs isAuthorized first and opens the
 * publish screen only when it returns true.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.JavascriptInterface
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cn.lormedex.calridex.ui.dialog.DialogHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.ActivityHelper
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.CookieUtils
import com.lormedex.calridex.common.oauth.OAuthDelegate
import com.lormedex.calridex.setting.notification.NotificationHelper
import com.lormedex.user.oauth.OAuthResult
import com.gj.basemodule.api.JsonMapParser
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.danmu.DanmuHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.UserPrefs
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.WeiXinUtils
import com.zenlemex.chatpay.common.pay.PayDelegate
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.ScreenUtil
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.logging.Logger
import app.logging.ImLog
import lib.net.core.http.response.ApiResult
import org.json.JSONException
import tv.zenlemex.core.util.AppUtils

/**
 * The handler receives posted work from bridge calls, and payType is passed to PayDelegate to
 * configure every payment started from this page.
 */
abstract class AbsJavascriptInterface(private val activity: Activity, private val handler: Handler, private val payType: Int) : WebJsBridge {
    private val logTag = "AbsJavascriptInterface"

    /**
     * Built on the first payment call, so pages that never pay never create a PayDelegate.
     */
    private val payDelegate by lazy { PayDelegate(activity, payType) }

    private val oAuth by lazy { OAuthDelegate(activity) }

    /**
     * Opens the profile editor and then finishes the hosting page, so going back does not return
     * to the web view.
     */
    @JavascriptInterface
    override fun userEdit() {
        activity?.let {
            ActivityHelper.toUserEdit(activity)
            activity.finish()
        }
    }

    @JavascriptInterface
    override fun goComments() {
        ActivityHelper.toComments()
        activity?.finish()
    }

    /**
     * Kept as a second JavaScript name for the same action, with the same uid handling as
     * userDetail.
     */
    @JavascriptInterface
    override fun goPersonInfo(uid: String) {
        return userDetail(uid);
    }

    /**
     * RESULT_OK tells the activity that opened this page that the web flow completed before the
     * page closes.
     */
    @JavascriptInterface
    override fun successClose() {
        Logger.e("successClose")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    @JavascriptInterface
    override fun appearsOnGiftBroadcast(checked: Boolean) {
        Logger.e("appearsOnGiftBroadcast called with checked = $checked")
        UserPrefs.getInstance().setAppearsOnGiftBroadcast(checked)
    }

    /**
     * The safe cast passes null when the host is not a BaseMFragmentActivity instead of throwing.
     */
    @JavascriptInterface
    override fun dispatchTask(taskType: Int) {
        ActivityHelper.dispatchTask(taskType, activity as? BaseMFragmentActivity, JSdispatchTask)
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    override fun startChinaPayOrder(money: String) {
        payDelegate.startChinaPayOrder(money)
    }

    @JavascriptInterface
    override fun aUGF5WithPrivateMsg(money: String) {
        postToHandler(AUGF5PrivateMsgAction)
    }

    @JavascriptInterface
    override fun wUGF5WithPrivateMsg(money: String) {
    }

    /**
     * Posted to the handler, unlike qqPay and toPay, which call PayDelegate directly on the bridge
     * thread.
     */
    @JavascriptInterface
    override fun alipay(payId: String) {
        postToHandler { payDelegate.alipay(payId) }
    }

    @JavascriptInterface
    override fun qqPay(orderNo: String) {
        payDelegate.qqPay(orderNo)
    }

    /**
     * The subscription is disposed on ON_DESTROY, so a result that arrives after the page closes
     * is dropped instead of reaching onBindResult. The activity must implement LifecycleOwner
     * because the cast is unchecked.
     */
    @JavascriptInterface
    override fun bindAUGF5() {
        postToHandler {
            oAuth.bindAUGF5().`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(object : ApiObserver<OAuthResult>() {
                override fun onNext(result: OAuthResult) {
                    onBindResult(result.isSuccess())
                }
            })
        }
    }

    /**
     * Always reports both camera and photo access as available, whatever the device's permission
     * state.
     */
    @JavascriptInterface
    override fun getCameraStatus(): String {
        val data = "{\"cameraStatus\":true,\"photoStatus\":true}"
        return data
    }

    /**
     * isFastClick returns early on rapid repeat calls, so a double tap in the page opens only one
     * feedback screen.
     */
    @JavascriptInterface
    override fun feedback() {
        Log.d(logTag, "feedback() called")
        if (AppUtils.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/chat/FeedbackActivity").navigation()
    }

    @JavascriptInterface
    override fun accessNotification() {
        NotificationHelper.openNotificationSettings(AppUtils.getContext())
    }

    @JavascriptInterface
    override fun customerService() {
        Log.d(logTag, "customerService() called")
        if (AppUtils.isFastClick()) {
            return
        }
        ProfileNavigator.toCustomerService(activity)
    }

    /**
     * Only marks the result as OK and leaves the page open, so the caller refreshes once the user
     * leaves.
     */
    @JavascriptInterface
    override fun refreshBroadcastCard() {
        postToHandler { activity.setResult(Activity.RESULT_OK) }
    }

    @JavascriptInterface
    override fun showSuperSign() {
        Log.d(logTag, "showSuperSign: -------------")
    }

    @JavascriptInterface
    override fun superSign() {
        Log.d(logTag, "superSign: -------------")
    }

    /**
     * ACTION_VIEW sends the URL to whichever app handles it, usually the system browser. If no app
     * matches, startActivity throws ActivityNotFoundException, and nothing here catches it.
     */
    @JavascriptInterface
    override fun toBrowserDownload(url: String) {
        // 跳转到系统浏览器下载
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    /**
     * Cookies are cleared first so the web session does not survive the new login. The login
     * result comes back to the activity under REQUEST_CODE_LOGIN.
     */
    @JavascriptInterface
    override fun needLogin() {
        postToHandler {
            CookieUtils.clearCookies(AppUtils.getContext())
            ScreenUtil.startLogin(activity, AppUtils.getString(R.string.tip_login_title), Constants.REQUEST_CODE_LOGIN)
        }
    }

    /**
     * Does the same as toBrowserDownload, with the view action given as a plain string.
     */
    @JavascriptInterface
    override fun openBrowserWithUrl(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    @JavascriptInterface
    override fun toUrl(url: String) {
        Logger.d("去新的H5")
        DanmuHelper.openWeb(activity, url)
    }

    /**
     * Also serves goPersonInfo. The uid string is passed through unchanged.
     */
    @JavascriptInterface
    override fun userDetail(uid: String) {
        ProfileNavigator.toUserDetail(activity, uid, 0)
    }

    /**
     * Any exception from opening WeChat is reported to the user as WeChat not being installed.
     */
    @JavascriptInterface
    override fun toWeiXinBindPublic() {
        postToHandler {
            try {
                WeiXinUtils.openWeiXin(activity)
            } catch (e: Exception) {
                AppUtils.showToast(R.string.uninstall_weixin_tip)
            }
        }
    }

    /**
     * The flatMap step runs on the IO scheduler and results return on main. doOnError reports
     * failure through onWeiXinBindResult(false, message) before the observer's onError logs the
     * same error. Success reports (true, null). Disposal on ON_DESTROY stops callbacks after the
     * page closes.
     */
    @JavascriptInterface
    override fun toWeiXinAuthorize() {
        postToHandler {
            oAuth.authorizeWeiXin().observeOn(RxSchedulers.io()).flatMap(WeiXinAuthorizeMapper).observeOn(RxSchedulers.main()).doOnError { e -> onWeiXinBindResult(false, e.message) }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(object : ApiObserver<ApiResult>() {
                override fun onNext(result: ApiResult) {
                    onWeiXinBindResult(true, null)
                }

                override fun onError(e: Throwable) {
                    Logger.error(e, e.message ?: "null")
                }
            })
        }
    }

    @JavascriptInterface
    override fun toPay(orderNo: String) {
        payDelegate.toPay(orderNo)
    }

    @JavascriptInterface
    override fun onEvent(event: String) {
        OperationHelper.build().onEvent(event)
    }

    /**
     * The page's JSON is turned into a map and merged into the shared UserInfoConfig singleton, so
     * other screens see the update. Malformed JSON throws JSONException back across the bridge,
     * and nothing is updated.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    override fun updateMyInfo(userInfo: String) {
        val userMap = JsonMapParser.toMap(userInfo)
        UserInfoConfig.getInstance().updateFromMap(userMap)
    }

    /**
     * Shows the dialog only when the host is a BaseMFragmentActivity. Otherwise the call does
     * nothing.
     */
    @JavascriptInterface
    override fun showRechargeDialog() {
        Logger.e("js called showRechargeDialog")
        AppUtils.runOnUiThread(Runnable {
            if (activity is BaseMFragmentActivity) RechargeHelper().show(activity)
        })
    }

    /**
     * isAuthorized can show dialogs, so both the check and the navigation run on the UI thread.
     */
    @JavascriptInterface
    override fun goPublish() {
        ImLog.log("AbsJavascriptInterface", "---------goPublish--------")
        AppUtils.runOnUiThread(Runnable {
            if (isAuthorized(activity)) ARouter.getInstance().build("/chat/ReleaseDynamicActivity").navigation()
        })
    }

    /**
     * Wraps handler.post so that an exception while posting is logged instead of being thrown back
     * into the JavaScript bridge call.
     */
    protected fun postToHandler(runnable: () -> Unit) {
        try {
            handler.post(runnable)
        } catch (e: Exception) {
            Logger.error(e, e.message ?: "null")
        }

    }


    open fun showSignDialog() {
        DialogHelper.show(activity)
    }

    /**
     * 绑定成功
     * @param result 是否成功
     */
    open fun onBindResult(result: Boolean) {

    }

    /**
     * 弹框关闭
     */
    open fun onDialogDismissed() {

    }

    /**
     * Confirming opens the profile editor and closes this page. Cancelling or dismissing notifies
     * onDialogDismissed.
     */
    open fun showEditInfoDialog() {
        CommonDialog.Builder(activity)
                .setMessage(activity.resources.getString(R.string.upload_avatar_befault_release))
                .setCancelTextRes(R.string.cancel)
                .setConfirmTextRes(R.string.go_comp)
                .setOnCancelClickListener {
                    onDialogDismissed()
                }
                .setOnConfirmClickListener {
                    ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation()
                    activity.finish()
                }
                .build()
                .apply {
                    show()
                    setOnDismissListener {
                        onDialogDismissed()
                    }
                }
    }
    /**
     * Cancelable by back press or an outside touch. Confirming opens real-person verification and
     * finishes this page.
     */
    open fun showRealNameAuditDialog(context:Context?) {
        val msg=AppUtils.getString(R.string.audit_real_person_before_operate)
        CommonDialog.Builder(activity)
                .setMessage(msg)
                .setCancelText(AppUtils.getString(R.string.cancel))
                .setConfirmText(AppUtils.getString(R.string.me_real_now))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnConfirmClickListener {
                    ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
                    activity.finish()
                }
                .build()
                .apply {
                    show()
                    setOnDismissListener {
                        onDialogDismissed()
                    }
                }
    }
    /**
     * The dialog cannot be cancelled, so the close icon or the verification button are the only
     * ways out. The button ignores rapid repeat taps.
     */
    open fun showRealPersonDialog(context:Context?) {
        val view=LayoutInflater.from(context).inflate(R.layout.dialog_real_person,null)
        val tvGoRealPersonAuth=view.findViewById<TextView>(R.id.tvGoRealPersonAuth)
        val ivClose=view.findViewById<ImageView>(R.id.ivClose)
        val ivBg=view.findViewById<ImageView>(R.id.ivBg)
        // Requires a non-null context; a null one throws here before any dialog is built. The
        // background image URL comes from MFConfig.
        Glide.with(context!!).load(MFConfig.getInstance().rpWindowBg).into(ivBg)
        CommonDialog.Builder(activity)
                .setContentView(view)
                .setWidth(AppUtils.dp2px(390))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
                .apply {
                    show()
                    setOnDismissListener {
                        onDialogDismissed()
                    }
                    tvGoRealPersonAuth.setOnClickListener {
                        if (AppUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
                        activity.finish()
                    }
                    ivClose.setOnClickListener { dismiss() }
                }
    }

    /**
     * Takes one of two gates. Female users with doorType 1 pass only when isTPAuth is 2. Any other
     * value shows the real-name dialog in check mode, or the real-person dialog otherwise, and
     * returns false. All other users go through the audit gate.
     */
    private fun isAuthorized(activity: Activity): Boolean {
        if (UserInfoConfig.getInstance().isFemale && MFConfig.getInstance().doorType == 1) {//实名认证
            if (UserInfoConfig.getInstance().isTPAuth == 2) {//TP==2,表示通过女用户实名认证
                return true
            } else {
                if (AppConfig.getInstance().isCheckMode){
                    showRealNameAuditDialog(activity)
                }else{
                    showRealPersonDialog(activity)
                }
                return false
            }
        } else {//审核认证
            // A non-null femaleAuditDoor decides the check. For example, false opens the female
            // audit screen and blocks, and true passes. When it is null, the check falls back to
            // whether the user has a picture.
            if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
                val result = UserInfoConfig.getInstance().femaleAuditDoor as Boolean
                if (!result) {
                    ActivityHelper.toFemaleAudit(activity)
                    return false
                }
            } else {
                if (!UserInfoConfig.getInstance().hasPic) {
                    showEditInfoDialog()
                    return false
                }
            }
            return true
        }
    }

    /**
     * 微信授权绑定成功
     * @param result 是否成功
     */
    open fun onWeiXinBindResult(result: Boolean, msg: String?) {

    }
}
