/*
 * Writes each message with Log.d, always under the tag "DebugLog".
 */
package com.lormedex.calridex.util.log;

import android.util.Log;

/** Debug-level log lines under one tag. */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
