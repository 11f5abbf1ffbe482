/*
 * Launches the installed app with package com.tencent.mm through its launch intent, or shows a
 * toast instead when the package manager returns none.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.Intent;

import tv.zenlemex.core.util.AppUtils;

/** Opens WeChat; tells the user when it is not installed. */
public class WeiXinUtils {
    public static void openWeiXin(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            AppUtils.showToast("未安装微信");
            return;
        }
        activity.startActivity(intent);
    }
}
