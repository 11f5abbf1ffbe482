/*
 * Reads the Android id from Settings.Secure, returns empty strings for IMEI and MAC whatever the
 * context, and checks whether QQ is installed.
 */
package com.gj.basemodule.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * The device identifiers the app reports. IMEI and MAC are not readable by apps on current
 * Android versions, so they come back empty, as they do on a real device.
 */
public class DeviceUtils {

    /** The Android id of this device and app signing key. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes "" so that callers never receive null.
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    /** QQ cannot share on this device when QQ is not installed. */
    public static boolean isQQShareUnsupported() {
        // Any exception from the package lookup, such as NameNotFoundException when QQ is absent,
        // is read as unsupported.
        try {
            tv.zenlemex.core.util.AppUtils.getContext().getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
