/*
 * Static helper that cannot be instantiated. It asks NetworkUtil about the application context, so
 * it needs no Activity at hand.
 */
package com.gj.rong.model;

import tv.zenlemex.core.util.NetworkUtil;
import tv.zenlemex.core.util.AppUtils;

/** Whether the device is online (a resend needs it). */
public final class ConnectionChecker {
    private ConnectionChecker() {
    }

    public static boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(AppUtils.getContext());
    }
}
