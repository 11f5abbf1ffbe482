/*
 * Subclass of AppCompatTextView whose two constructors, for code and for inflation from XML, only
 * pass their arguments up.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that acts as a button (follow, mutual follow). */
public class ClickTextView extends AppCompatTextView {
    public ClickTextView(Context context) {
        super(context);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
