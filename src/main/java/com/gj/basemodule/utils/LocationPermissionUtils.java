/*
 * Reads the permission state through PermissionUtils and the stored time through UserPrefs, both
 * using the app-wide context.
 */
package com.gj.basemodule.utils;

import android.Manifest;

import com.gj.basemodule.prefs.UserPrefs;

import tv.zenlemex.core.util.AppUtils;

/**
 * Whether to ask for the location permission now: not when it is granted, and not before the
 * time UserPrefs.setLocationPermissionTime recorded (the next allowed ask).
 */
public class LocationPermissionUtils {
    public static boolean shouldRequest() {
        if (PermissionUtils.hasPermission(AppUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        // Equal times count as due: a stored time t allows asking from millisecond t on.
        return System.currentTimeMillis() >= UserPrefs.getInstance().getPositioningPermissionTime();
    }
}
