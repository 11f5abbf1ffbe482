/*
 * Sets the launcher badge through JPushInterface, first clamping negative counts to 0, so -3
 * becomes 0.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/** The unread count on the launcher icon (set through the push SDK, which owns the badge). */
public class BadgeUtils {
    public static void setBadgeCount(int count, Context context) {
        JPushInterface.setBadgeNumber(context, Math.max(0, count));
    }
}
