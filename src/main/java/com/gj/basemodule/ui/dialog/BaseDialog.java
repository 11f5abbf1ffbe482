/*
 * Gives the app's dialogs one shared Dialog subclass; both constructors pass straight to Dialog,
 * and the second also passes a theme resource.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's dialogs: a plain Dialog in the given theme. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
