/*
 * Carries the resumed Activity itself, so subscribers can act on that exact screen, and the
 * reference is final.
 */
package com.lormedex.calridex.event;

import android.app.Activity;

/** EventBus event: a screen came to the front (posted by BaseMFragmentActivity.onResume). */
public class ActivityResumeEvent {
    public final Activity activity;

    public ActivityResumeEvent(Activity activity) {
        this.activity = activity;
    }
}
