/*
 * Builds and shows a new CommonDialog on each show. Only the positive button reaches the callback,
 * so a refusal tells it nothing.
 */
package com.gj.rong.dialog;

import android.app.Activity;

import com.gj.basemodule.ui.dialog.CommonDialog;

import app.chat.base.R;

/** Asks whether to greet the peer. */
public class GreetDialog {
    /** Told when the user chose to greet. */
    public interface Callback {
        void onGreetSent();
    }

    private final Activity activity;
    private final Callback callback;

    public GreetDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        new CommonDialog.Builder(activity)
                .setMessage(R.string.send)
                .setPositiveListener(v -> callback.onGreetSent())
                .build().show();
    }
}
