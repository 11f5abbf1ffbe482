/*
 * Builds and shows an AndroidX AlertDialog with a message and two buttons, and hands the caller
 * the dialog so it can dismiss it later.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Small dialogs shown from anywhere. */
public class DialogUtils {

    /** Shows a message with two buttons; returns the shown dialog. */
    public static Dialog showConfirmDialog(Activity activity, int message, int positiveText, int negativeText,
                                           DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // message, positiveText and negativeText are string resource ids, not text.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .create();
        // Shown before returning, so the caller gets a dialog already on screen.
        dialog.show();
        return dialog;
    }
}
