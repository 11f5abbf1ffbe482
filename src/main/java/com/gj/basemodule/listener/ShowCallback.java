/*
 * Every callback has an empty body, so subclasses override only the dialog events they care about.
 */
package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/** Follows a dialog opened for someone else: shown, dismissed, or cancelled. */
public abstract class ShowCallback {
    public void onShow(CommonDialog dialog) {
    }

    public void onDismiss() {
    }

    public void onCancel() {
    }
}
