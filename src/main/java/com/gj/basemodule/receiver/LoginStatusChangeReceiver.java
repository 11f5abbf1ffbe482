package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "login_status_change_action" and hands its int extra "type" to the callback: 1 (the
 * default) when a user logged in, other values when the session ended.
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {
    public static final String ACTION = "login_status_change_action";

    public interface Callback {
        void onLoginStatusChanged(int type);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && ACTION.equals(intent.getAction())) {
            callback.onLoginStatusChanged(intent.getIntExtra("type", 1));
        }
    }
}
