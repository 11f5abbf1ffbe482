// Stand-in for ViewPagerIndicator (not served): colours and sizes a tab's text by how selected the
// tab is (1 = selected, 0 = not).
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public abstract class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private float selectSize = -1;
    private float unSelectSize = -1;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.hasColor = true;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Text sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public abstract TextView getTextView(View tabItemView, int position);

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView == null) {
            return;
        }
        if (hasColor) {
            textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
        if (selectSize > 0 && unSelectSize > 0) {
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float percent) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * percent);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * percent);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * percent);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
