/*
 * Holds camera and locale helpers. The three startCapture methods launch the system image capture
 * intent, ask it to write the photo to outPath, and return to the caller's onActivityResult with
 * requestCode. They differ only in which component starts the intent and where the Context comes
 * from. getCaptureUri picks the URI form by API level, while createLocalizedContext and
 * formatCurrentTime stand apart.
 */
package com.gj.rong.album.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    public static Context createLocalizedContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // From API 24 the locale goes into a new configuration context, which is returned, so the
        // caller must use the returned context.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        // Before API 24 the resources' configuration is changed in place and the same context is
        // returned.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public static String formatCurrentTime(String format) {
        // Locale.ENGLISH keeps month names, day names and digits in the output independent of the
        // device language.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
    }

    private static Uri getCaptureUri(Context context, File outPath) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(outPath);
        }
        return FileProvider.getUriForFile(context, CameraFileProvider.getAuthority(context), outPath);
    }

    public static void startCaptureFromActivity(Activity activity, int requestCode, File outPath) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The action is MediaStore.ACTION_IMAGE_CAPTURE, and "output" is MediaStore.EXTRA_OUTPUT,
        // the URI the camera app writes the photo to.
        intent.putExtra("output", getCaptureUri(activity, outPath));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCaptureFromFragment(Fragment fragment, int requestCode, File outPath) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", getCaptureUri(fragment.getActivity(), outPath));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startCaptureFromSupportFragment(androidx.fragment.app.Fragment fragment, int requestCode, File outPath) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", getCaptureUri(fragment.getContext(), outPath));
        fragment.startActivityForResult(intent, requestCode);
    }
}
