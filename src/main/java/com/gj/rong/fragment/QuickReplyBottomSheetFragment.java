/*
 * Builds one tappable row per text in MFConfig's quickReplyText when the view is created, and
 * hands the tapped text to the reply listener before closing. Both listeners live in fields that
 * the host sets before showing. The dismiss listener is called after the fragment's own dismiss
 * handling.
 */
package com.gj.rong.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.login.model.MFConfig;

import io.reactivex.functions.Consumer;

/** A sheet of the configured quick replies; a tap sends it and closes the sheet. */
public class QuickReplyBottomSheetFragment extends DialogFragment {
    private Consumer<String> onReply;
    private DialogInterface.OnDismissListener onDismiss;

    public void setOnReplyListener(Consumer<String> onReply) {
        this.onReply = onReply;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The texts are read each time the view is built, so a config change shows the next time
        // the sheet opens.
        for (String reply : MFConfig.getInstance().quickReplyText) {
            TextView item = new TextView(inflater.getContext());
            item.setText(reply);
            item.setOnClickListener(v -> {
                // setOnReplyListener must be called before a row is tapped.
                try {
                    onReply.accept(reply);
                } catch (Exception e) {
                    // Consumer.accept declares Exception, so it is rethrown unchecked; dismiss is
                    // then never reached and the sheet stays open.
                    throw new IllegalStateException(e);
                }
                dismiss();
            });
            root.addView(item);
        }
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismissal before the host hears of it.
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.onDismiss(dialog);
        }
    }
}
