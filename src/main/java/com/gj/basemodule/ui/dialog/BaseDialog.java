package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/** Base of the app's dialogs: a plain Dialog in the given theme. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The view of that id in the dialog's content. Typed non-null for Kotlin callers, who look up
     * the views their layout has; an id that is not there still gives null.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
