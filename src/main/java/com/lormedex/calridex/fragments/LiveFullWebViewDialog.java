/*
 * A DialogFragment that shows a UrlFragment full screen. newInstance stores the url and pay type
 * in the arguments so they survive recreation. The JS callback and close listener, by contrast,
 * are plain fields that are not saved. onViewCreated adds the page only on first creation, onStart
 * stretches both the window and the root view to full size, and onDismiss passes the root view to
 * the close listener.
 */
package com.lormedex.calridex.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.utils.FragmentHelper;
import com.zenlemex.chatapp.common.jsbridge.JsCallback;
import com.zenlemex.chatapp.common.jsbridge.UrlFragment;

/**
 * A web page in a full-screen dialog (e.g. the day sign). The JsCallback must be set before the
 * dialog is created; the close listener runs when the dialog goes away, however it is closed.
 */
public class LiveFullWebViewDialog extends DialogFragment {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_PAY_TYPE = "extra_pay_type";

    private JsCallback jsCallback;
    private View.OnClickListener onCloseListener;

    /**
     * Using arguments instead of constructor parameters lets the framework recreate the dialog
     * with the same url and pay type.
     */
    public static LiveFullWebViewDialog newInstance(String url, int payType) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_PAY_TYPE, payType);
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.onCloseListener = listener;
    }

    /** False before the dialog exists and after it was torn down. */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is title-less and full screen, and onStart still forces the window and root
        // view to MATCH_PARENT on top of it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.lormedex.calridex.R.layout.dialog_live_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog gets its page back from the child fragment manager.
        if (savedInstanceState == null) {
            UrlFragment fragment = UrlFragment.newInstance(requireArguments().getString(EXTRA_URL), requireArguments().getInt(EXTRA_PAY_TYPE), false);
            // The callback is read at this moment, so a callback set after the page is added never
            // reaches it.
            fragment.setJsCallback(jsCallback);
            FragmentHelper.addFragment(getChildFragmentManager(), fragment, com.lormedex.calridex.R.id.containerUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, after the dialog's window exists, so setLayout can override the
        // window's size. It relies on getDialog() and getView() both being non-null at this point.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View container = getView();
        // The inflated root is also set to MATCH_PARENT so that it fills the full-height window.
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCloseListener != null) {
            // The listener receives the dialog's root view as its argument, not a clicked button.
            onCloseListener.onClick(getView());
        }
    }
}
