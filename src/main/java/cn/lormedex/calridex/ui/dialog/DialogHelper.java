/*
 * Builds the app's prompts with CommonDialog.Builder and routes their buttons. Most methods are
 * aliases that end in showTipDialog, a dialog with only a message, or in one of a few dialogs with
 * actions. showAuthDialog and showRealNameDialog open the verification page through ARouter, and
 * showRechargeDialog opens the recharge list through ChatNormalService. Changing one of these
 * targets changes every alias that leads to it.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yujianba.jiaoyou.R;

import tv.zenlemex.core.util.AppUtils;

/** Common prompts: audit, real-person auth, tips and messages. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static void showAuditDialog(Context context) {
        showTipDialog(context, "资料审核中");
    }

    public static void showAuthDialog(Activity activity) {
        // Takes an Activity, unlike showTipDialog; the positive button navigates by route path
        // when tapped.
        new CommonDialog.Builder(activity).setMessage("请先完成真人认证")
                .setPositiveListener(v -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation())
                .build().show();
    }

    public static void showCheckModeAuthDialog(Activity activity) {
        showTipDialog(activity, "请先完成认证");
    }

    public static void showTipDialog(Context context, String msg) {
        new CommonDialog.Builder(context).setMessage(msg).build().show();
    }

    public static void showHintDialog(Context context, String msg) {
        showTipDialog(context, msg);
    }

    public static void showMessageDialog(Context context, String msg) {
        showTipDialog(context, msg);
    }

    /** In check mode (app review) paid features are not offered. */
    public static void showCheckModeDialog(Context context) {
        showTipDialog(context, "当前版本暂不支持该功能");
    }

    /** The balance ran out: offers the recharge list page. */
    public static void showRechargeDialog(Activity activity) {
        // ChatNormalService is looked up through ARouter only when the button is tapped, and the
        // full recharge-list URL opens from this activity; the final true is passed through to
        // openUrl.
        new CommonDialog.Builder(activity).setMessage("余额不足，请充值")
                .setPositiveListener(v -> ARouter.getInstance().navigation(ChatNormalService.class).openUrl(activity,
                        WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true))
                .build().show();
    }

    /** Sending needs a voice or real-person verification first. */
    public static void showNoticeDialog(Activity activity) {
        showAuthDialog(activity);
    }

    /** A short message; nothing for an empty one. */
    public static void showToast(Context context, String msg) {
        // Null or empty text shows nothing.
        if (msg != null && !msg.isEmpty()) {
            AppUtils.showToast(msg);
        }
    }

    /** In check mode the feature is closed. */
    public static void showCheckDialog(Context context) {
        showTipDialog(context, "该功能暂未开放");
    }

    /** Real-name verification first; "go" opens it. */
    public static void showRealNameDialog(Context context) {
        // Same route as showAuthDialog, but the dialog is built from a Context.
        new CommonDialog.Builder(context).setMessage("请先完成实名认证")
                .setPositiveListener(v -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation())
                .build().show();
    }

    /** The story editor's name for showCheckDialog. */
    public static void showCheckError(Context context) {
        showCheckDialog(context);
    }

    /** The story editor's name for showRealNameDialog. */
    public static void showError(Context context) {
        showRealNameDialog(context);
    }

    /** The day-sign page, which the web bridge's showSignDialog opens. */
    public static void show(android.app.Activity activity) {
        // Opens the page directly, without a dialog, using the full URL from WebConstants; false
        // and 0 are passed through to UrlActivity.start.
        com.zenlemex.chatapp.activity.UrlActivity.start(activity,
                com.gj.basemodule.common.WebConstants.getFullWebMDomain(com.gj.basemodule.common.WebConstants.GET_MAKE_FRIEND_URL), false, 0);
    }

    /** Real-person auth must come first (the same prompt as showAuthDialog). */
    public static void showRealAuthDialog(Activity activity) {
        showAuthDialog(activity);
    }

    /** Asks for an avatar first: msg, with "go" (onConfirm) and "cancel" (onCancel). */
    public static void showUploadAvatarDialog(Context context, String msg, DialogCallback callback) {
        // callback is used only when a button is tapped, so a null callback fails at the tap
        // rather than here; each button calls exactly one of its methods.
        new CommonDialog.Builder(context).setMessage(msg)
                .setPositiveListener(v -> callback.onConfirm())
                .setNegativeListener(v -> callback.onCancel())
                .build().show();
    }

    /** Code 60003: the profile must be completed first. */
    public static void showCompleteDialog(Context context) {
        // Takes its text from a string resource and shows a single button, unlike the dialogs
        // above that take a message string.
        new CommonDialog.Builder(context)
                .setMessage(R.string.complete_info_hint)
                .setSingleButton(true)
                .build().show();
    }

    /** Code 60003 outside a greet: as showCompleteDialog. */
    public static void showDefaultDialog(Context context) {
        showCompleteDialog(context);
    }

    /** The request is being handled (code 60000). */
    public static void showLoadingDialog(Context context) {
        new CommonDialog.Builder(context)
                .setMessage(R.string.loading_hint)
                .setSingleButton(true)
                .build().show();
    }

    /** The avatar is still being reviewed (code 10013). */
    public static void showAuditAvatarDialog(Context context, String message) {
        // The server's message is shown as given, through the plain tip dialog.
        showMessageDialog(context, message);
    }

    /** The server's message (from: the page that asked, for statistics). */
    public static void showMessageDialog(Context context, String message, String from) {
        showMessageDialog(context, message);
    }
}
