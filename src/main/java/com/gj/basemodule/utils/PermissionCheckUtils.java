/*
 * Answers whether the camera and microphone permissions are granted by passing straight through to
 * PermissionUtils; it only checks and never asks.
 */
package com.gj.basemodule.utils;

/** Whether the call permissions (camera, microphone) are granted. */
public class PermissionCheckUtils {
    public static boolean isCameraPermissionGranted() {
        return PermissionUtils.hasCameraPermission();
    }

    public static boolean isAudioPermissionGranted() {
        return PermissionUtils.hasAudioPermission();
    }
}
