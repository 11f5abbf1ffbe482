// Stand-in for SmartRefreshLayout 1.0.x's DensityUtil (com.scwang.smartrefresh, not served):
// dp to px with the system display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to px, rounded to the nearest pixel. */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
