/*
 * Declares the two callbacks that a BaseDialogFragment's buttons report to, each handed the dialog
 * whose button was tapped.
 */
package com.zenlemex.chatapp.listener;

import com.zenlemex.chatapp.fragments.BaseDialogFragment;

/** Told which button of a BaseDialogFragment was tapped, before the dialog is dismissed. */
public interface DialogActionListener {

    void onConfirm(BaseDialogFragment dialog);

    void onCancel(BaseDialogFragment dialog);
}
