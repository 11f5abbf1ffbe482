/*
 * Checks running services by matching a simple class name against what ActivityManager reports; a
 * null activity counts as not running.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/** About the app's running parts. */
public class ActivityUtils {

    /** Whether a service of the app whose class has that simple name is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Activity activity, String serviceSimpleName) {
        if (activity == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The dot before the name forces a whole simple name: "PushService" matches
            // a.b.PushService but not a.b.MyPushService.
            if (info.service.getClassName().endsWith("." + serviceSimpleName)) {
                return true;
            }
        }
        return false;
    }
}
