/*
 * Shared helpers for screens: unit and screen-size lookups, parsing the server's text flags, an
 * app-wide double-click guard, a room-type test by id prefix, and level icon URLs built through
 * ApiEndpoints.buildServerUrl.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.gj.basemodule.api.ApiEndpoints;

import tv.zenlemex.core.util.AppUtils;

/** Small helpers the screens share. */
public class Utils {
    /**
     * Time of the last click that isFastDoubleClick accepted. There is one value for the whole
     * app, so a tap on any screen counts against taps on every other.
     */
    private static long lastClickTime;

    public static int dip2px(float dp) {
        return AppUtils.dp2px(dp);
    }

    /** [width, height] of the screen in px. */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** A flag the server sends as text: "1" or "true" is on. */
    public static boolean getBooleanFlag(String value) {
        // Only "true" is matched without regard to case; null, "0", " 1" and "yes" are all false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean strBool(String value) {
        return getBooleanFlag(value);
    }

    /** True for a second click within 500 ms of the last one. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500L);
    }

    /** True for a second click within that many ms of the last one. */
    public static synchronized boolean isFastDoubleClick(long intervalMs) {
        long now = System.currentTimeMillis();
        // The window runs from the last accepted click, not the last attempt. Taps at 0, 300 and
        // 600 ms give false, true, false, since the 300 ms tap does not move lastClickTime.
        boolean fast = now - lastClickTime < intervalMs;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** Social (voice) rooms have ids starting with "s". */
    public static boolean isSocialLive(String roomId) {
        return roomId != null && roomId.startsWith("s");
    }

    /** The icon of a wealth level. */
    public static String getWealthLevelUrl(Integer level) {
        // A null level falls back to 0, and level 12 gives the path "/static/level/wealth_12.png".
        return ApiEndpoints.buildServerUrl("/static/level/wealth_" + (level == null ? 0 : level) + ".png");
    }

    /** The icon of a charm level. */
    public static String getCharmLevelUrl(Integer level) {
        return ApiEndpoints.buildServerUrl("/static/level/charm_" + (level == null ? 0 : level) + ".png");
    }
}
