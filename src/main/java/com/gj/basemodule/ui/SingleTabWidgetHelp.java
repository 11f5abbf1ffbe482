package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row laid over a SingleTabWidget with one slot per tab, so views such as a badge line up with
 * their tab: an empty placeholder, or a custom view.
 */
public class SingleTabWidgetHelp extends LinearLayout {

    public SingleTabWidgetHelp(Context context) {
        this(context, null);
    }

    public SingleTabWidgetHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addPlaceholder() {
        addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Adds the view of that layout in the next slot and returns it. */
    public View addCustomView(int layoutRes) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }
}
