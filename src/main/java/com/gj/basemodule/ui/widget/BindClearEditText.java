/*
 * Links an input to a separate clear icon: bindClearView shows the icon (VISIBLE) while the input
 * has text and hides it (GONE) when the input is empty, and a tap on the icon empties the input.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

/** An input with a clear button of its own: shown while there is text, tapping it empties the input. */
public class BindClearEditText extends AppCompatEditText {

    public BindClearEditText(Context context) {
        super(context);
    }

    public BindClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindClearView(ImageView clearView) {
        // With a null view the input gets no clear icon.
        if (clearView == null) {
            return;
        }
        // Sets the starting visibility from the current text, because the watcher below reacts
        // only to later changes.
        clearView.setVisibility(length() > 0 ? View.VISIBLE : View.GONE);
        // Clearing through setText also fires afterTextChanged, which then hides the icon.
        clearView.setOnClickListener(v -> setText(""));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
