/*
 * Looks up this app's own package info and returns its versionName, or an empty string when the
 * package lookup fails.
 */
package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import tv.zenlemex.core.util.AppUtils;

/** The app's version name, e.g. "1.0". */
public class VersionUtils {
    public static String getVersionName() {
        try {
            return AppUtils.getContext().getPackageManager()
                    .getPackageInfo(AppUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
