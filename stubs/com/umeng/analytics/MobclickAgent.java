// Stand-in for Umeng analytics (com.umeng.umsdk:common; the real one hits VerifyError here): logs
// the page and event calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    /**
     * Only logged; nothing is counted or sent, unlike Umeng, which records the event for its
     * analytics service.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> attributes) {
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
        onEvent(context, eventId);
    }
}
