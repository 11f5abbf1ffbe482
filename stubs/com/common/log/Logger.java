// Stand-in for the in-house com.common.log.Logger (no public artifact): writes to android.util.Log.
package com.common.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
