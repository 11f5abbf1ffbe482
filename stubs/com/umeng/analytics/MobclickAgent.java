// Stand-in for Umeng analytics (com.umeng.umsdk:common; the real one hits VerifyError here): logs
// the page and event calls and counts the events (readable by tests).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> eventCounts = new HashMap<>();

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

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
        synchronized (eventCounts) {
            Integer count = eventCounts.get(eventId);
            eventCounts.put(eventId, count == null ? 1 : count + 1);
        }
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> attributes) {
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
        onEvent(context, eventId);
    }

    /** Hook: how often onEvent was called with this id. */
    public static int getEventCount(String eventId) {
        synchronized (eventCounts) {
            Integer count = eventCounts.get(eventId);
            return count == null ? 0 : count;
        }
    }
}
