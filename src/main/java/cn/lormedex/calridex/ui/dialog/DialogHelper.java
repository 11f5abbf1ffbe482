package cn.lormedex.calridex.ui.dialog;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.yujianba.jiaoyou.R;

/** The prompts a refused request calls for (code 60003: check mode, or real-name first). */
public class DialogHelper {

    /** In check mode the feature is closed. */
    public static void showCheckDialog(Context context) {
        new CommonDialog.Builder(context)
                .setMessage(R.string.check_mode_hint)
                .setSingleButton(true)
                .build().show();
    }

    /** The user must pass real-name verification first; "go" opens it. */
    public static void showRealNameDialog(Context context) {
        new CommonDialog.Builder(context)
                .setMessage(R.string.real_name_hint)
                .setPositiveText(R.string.real_name_go)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(v -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation(context))
                .build().show();
    }

    /** Code 60003 in check mode: the feature is closed while the app is checked. */
    public static void showCheckModeDialog(Context context) {
        showCheckDialog(context);
    }

    /** Code 60003: the profile must be completed first. */
    public static void showCompleteDialog(Context context) {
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
        new CommonDialog.Builder(context)
                .setMessage(message)
                .setSingleButton(true)
                .build().show();
    }

    /** The server's message (from: the page that asked, for statistics). */
    public static void showMessageDialog(Context context, String message, String from) {
        new CommonDialog.Builder(context)
                .setMessage(message)
                .setSingleButton(true)
                .build().show();
    }
}
