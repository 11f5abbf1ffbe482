/*
 * Tracks whether the screen is on from system broadcasts; isScreenOn reads one static flag shared
 * by every instance and caller.
 */
package com.zenlemex.chatapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.ImLog;

/** Follows the screen: off, on, unlocked (the main screen registers it while it lives). */
public class OnePixelReceiver extends BroadcastReceiver {
    /**
     * Starts true, so before any broadcast the screen counts as on; only SCREEN_OFF clears it, and
     * unmatched actions are just logged.
     */
    private static boolean screenOn = true;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            screenOn = true;
        }
        ImLog.info("OnePixelReceiver", action);
    }
}
