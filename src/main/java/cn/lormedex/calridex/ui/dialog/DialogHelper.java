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
}
