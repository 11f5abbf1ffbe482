/*
 * Checks, without asking the user, whether runtime permissions are granted. hasPermission compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. The camera and audio checks run it on
 * the context AppUtils.getContext() returns, so callers pass no context.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.AppUtils;

/** Whether runtime permissions are granted. */
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission() {
        return hasPermission(AppUtils.getContext(), Manifest.permission.CAMERA);
    }

    public static boolean hasAudioPermission() {
        return hasPermission(AppUtils.getContext(), Manifest.permission.RECORD_AUDIO);
    }
}
