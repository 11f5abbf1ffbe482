/*
 * Forwards the matching broadcast to the single callback set through setCallback.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "action_user_offline" (the account was logged in on another device; the push socket and
 * the IM send it) and tells the callback.
 */
public class UserOffLineReceiver extends BroadcastReceiver {
    public static final String ACTION = "action_user_offline";

    public interface ReceiverCallback {
        void onUserOffline();
    }

    private ReceiverCallback callback;

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a callback is set, or with another action, are dropped;
        // setting a new callback replaces the old one.
        if (callback != null && ACTION.equals(intent.getAction())) {
            callback.onUserOffline();
        }
    }
}
