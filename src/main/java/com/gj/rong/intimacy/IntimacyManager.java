package com.gj.rong.intimacy;

import androidx.fragment.app.FragmentActivity;

import app.logging.ImLog;

/**
 * Keeps the intimacy with chat partners up to date while the main screen lives (minimal form:
 * the chat issue brings the updates).
 */
public class IntimacyManager {
    public void start(FragmentActivity host) {
        ImLog.info("IntimacyManager", "start on " + host.getClass().getSimpleName());
    }
}
