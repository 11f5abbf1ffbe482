/*
 * Reads the channel string from the app's own manifest meta-data and falls back to "official"
 * whenever it cannot be read.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's distribution channel: the manifest meta-data "UMENG_CHANNEL", else "official". */
public class ChannelUtils {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String channel = meta == null ? null : meta.getString("UMENG_CHANNEL");
            // A missing bundle, a missing key and an empty string all give "official", as does a
            // failed lookup below.
            return channel == null || channel.isEmpty() ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }
}
