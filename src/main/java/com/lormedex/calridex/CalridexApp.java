/*
 * Static access to the screen's display metrics and the foreground activity, both taken from the
 * app's base modules.
 */
package com.lormedex.calridex;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.gj.basemodule.BaseApp;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.util.AppUtils;

/** What the social and push code reads of the running app: the screen and the activity in front. */
public class CalridexApp {
    /**
     * Read once when the class loads, so the AppUtils context must be ready before this class is
     * first used.
     */
    public static final DisplayMetrics displayMetrics = AppUtils.getContext().getResources().getDisplayMetrics();

    /** The activity in front (empty when none is). */
    public static WeakReference<Activity> getCurrentActivityRef() {
        return BaseApp.getTopActivityRef();
    }
}
