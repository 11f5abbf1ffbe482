/*
 * Ties a button's enabled state to a set of inputs. One shared watcher on every bound input
 * re-runs updateEnabled after each edit, and bindInputs also runs it right away so the state is
 * correct before any typing.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

/** A button enabled only while every input bound to it holds text. */
public class NormalButton extends AppCompatButton {
    private EditText[] inputs = new EditText[0];

    public NormalButton(Context context) {
        super(context);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindInputs(EditText... inputs) {
        // Only this latest array is checked by updateEnabled, even when watchers added by an
        // earlier call fire.
        this.inputs = inputs;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnabled();
            }
        };
        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }
        updateEnabled();
    }

    private void updateEnabled() {
        // The loop stops at the first null or empty input; with no inputs bound, filled stays true
        // and the button is enabled.
        boolean filled = true;
        for (EditText input : inputs) {
            if (input == null || input.length() == 0) {
                filled = false;
                break;
            }
        }
        setEnabled(filled);
    }
}
