// Stand-in for the QQ open SDK (com.tencent.tauth, not served; no QQ client here). QQ sign-in is a
// sign-in service, so it never succeeds: login reports onError (QQ not installed) on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The SDK's code when the QQ client is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Whether the user agreed to the privacy policy, which the SDK needs before it collects anything. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Always fails: QQ sign-in can't be had here. Returns 0 as the request was taken. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ client not installed", "QQ sign-in is not available here"));
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
    }
}
