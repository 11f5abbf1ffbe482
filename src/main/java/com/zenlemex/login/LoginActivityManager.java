/*
 * Keeps a process-wide list of the open login pages so they can all be finished together. Pages
 * add and remove themselves, and finishAll finishes whatever is listed at that moment.
 */
package com.zenlemex.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The login pages now open (LoginBaseActivity registers each from onCreate until onDestroy), so the
 * whole login flow can be closed at once when the user gets in.
 */
public class LoginActivityManager {
    private static final LoginActivityManager INSTANCE = new LoginActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static LoginActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every registered page not already finishing. */
    public void finishAll() {
        // The loop walks a copy, so the list may change while pages are being finished without
        // disturbing the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
