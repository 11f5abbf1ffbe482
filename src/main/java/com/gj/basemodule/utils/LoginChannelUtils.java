/*
 * Looks up each login app's package in the package manager; a button is hidden exactly when that
 * lookup fails.
 */
package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import tv.zenlemex.core.util.AppUtils;

/** Which third-party login buttons to hide: those whose app is not installed. */
public class LoginChannelUtils {
    public static boolean isWechatLoginHidden() {
        return !installed("com.tencent.mm");
    }

    public static boolean isQqLoginHidden() {
        return !installed("com.tencent.mobileqq");
    }

    private static boolean installed(String packageName) {
        try {
            AppUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
