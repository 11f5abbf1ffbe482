// Stand-in for ViewPagerIndicator (not served): the bar an Indicator draws under (or over) the
// selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    Gravity getGravity();

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    View getSlideView();
}
