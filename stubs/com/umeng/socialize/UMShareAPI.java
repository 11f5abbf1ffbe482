// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served; no WeChat or Weibo client
// here). Third-party sign-in is a sign-in service, so it never succeeds: getPlatformInfo reports
// onStart, then onError (client not installed) on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code of a sign-in that fetches the user's info. */
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Always fails: the platform's client is not installed here. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException(platform + " client not installed"));
            }
        });
    }

    /**
     * Does nothing here; Umeng's passes the sign-in or share client's result on to the waiting
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
