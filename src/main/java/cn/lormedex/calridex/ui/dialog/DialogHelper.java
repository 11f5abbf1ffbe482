package cn.lormedex.calridex.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.zenlemex.core.util.AppUtils;

/** Common prompts: audit, real-person auth, tips and messages. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static void showAuditDialog(Context context) {
        showTipDialog(context, "资料审核中");
    }

    public static void showAuthDialog(Activity activity) {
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
        new CommonDialog.Builder(context).setMessage("请先完成实名认证")
                .setPositiveListener(v -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation())
                .build().show();
    }
}
