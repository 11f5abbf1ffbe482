/*
 * Built from its layout with one confirm button, and a tap on that button is the only place the
 * listener is called.
 */
package com.zenlemex.login.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zenlemex.login.R;

/**
 * Tells the user, once after the privacy policy was accepted, which permissions the app asks for
 * and why; "got it" closes it and calls the listener (the login page then starts the sign-in SDKs).
 */
public class PermissionDetailDialog extends Dialog {

    public PermissionDetailDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_permission_detail);
        // Dismisses before calling onConfirm, passing the dialog and BUTTON_POSITIVE as which;
        // onConfirm is called without a null check.
        findViewById(R.id.permission_detail_confirm).setOnClickListener(v -> {
            dismiss();
            onConfirm.onClick(this, DialogInterface.BUTTON_POSITIVE);
        });
    }
}
