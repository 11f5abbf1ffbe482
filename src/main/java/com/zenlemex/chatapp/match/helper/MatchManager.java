/*
 * Keeps one shared instance whose check writes the simple class name of the given activity to
 * ImLog and does nothing else.
 */
package com.zenlemex.chatapp.match.helper;

import androidx.fragment.app.FragmentActivity;

import app.logging.ImLog;

/** Checks whether a video match found a partner; here the check is only logged. */
public class MatchManager {
    private static final MatchManager INSTANCE = new MatchManager();

    public static MatchManager getInstance() {
        return INSTANCE;
    }

    public void check(FragmentActivity activity) {
        // activity must not be null, because its class is read.
        ImLog.info("MatchManager", "check on " + activity.getClass().getSimpleName());
    }
}
