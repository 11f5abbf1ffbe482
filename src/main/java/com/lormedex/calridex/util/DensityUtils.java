/*
 * Both overloads hand the work to AppUtils.dp2px; the double overload first narrows dp to float.
 */
package com.lormedex.calridex.util;

import tv.zenlemex.core.util.AppUtils;

/** dp to pixels with the app's display density. */
public class DensityUtils {

    public static int dp2px(int dp) {
        return AppUtils.dp2px(dp);
    }

    public static int dp2px(double dp) {
        return AppUtils.dp2px((float) dp);
    }
}
