/*
 * Lazily adds one TextView and animates it upward and out each time showPlus is called.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Holds the intimacy heart; shows "+N" rising for a moment when intimacy grows. */
public class IntimacyViewContainer extends FrameLayout {
    private TextView plus;

    public IntimacyViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPlus(String amount) {
        if (plus == null) {
            plus = new TextView(getContext());
            addView(plus);
        }
        plus.setText("+" + amount);
        // Alpha and offset are reset first, so a call during a running animation restarts it fully
        // visible. The label rises by the container's height and stays in place while that height
        // is 0.
        plus.setAlpha(1f);
        plus.setTranslationY(0f);
        plus.animate().translationY(-getHeight()).alpha(0f).setDuration(1000L).start();
    }

    public void release() {
        if (plus != null) {
            plus.animate().cancel();
        }
    }
}
