/*
 * Forces its height from its measured width: onMeasure replaces the height spec with an exact
 * width × ratio, and setRatio re-runs layout.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame as high as it is wide (height = width × ratio, ratio 1 unless set). */
public class RatioLayout extends FrameLayout {
    private float ratio = 1f;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The product is truncated to an int: a width of 360 px at ratio 0.75 gives exactly 270
        // px, whatever height the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }
}
