/*
 * Exposes two speed-dating settings through a shared instance by delegating to UserPrefs on every
 * call, so nothing is cached here and a change in UserPrefs shows up on the next read.
 */
package com.gj.basemodule.config;

import com.gj.basemodule.prefs.UserPrefs;

/** The local settings of the video speed-dating screen, per logged-in user (kept in UserPrefs). */
public class AppLocalConfig {
    private static final AppLocalConfig INSTANCE = new AppLocalConfig();

    public static AppLocalConfig getInstance() {
        return INSTANCE;
    }

    /** 1 while the user has speed-dating switched on. */
    public int getVideoSpeedDatingStatus() {
        return UserPrefs.getInstance().getVideoSpeedDatingStatus();
    }

    /** Whether the speed-dating description opens by itself. */
    public boolean isAutoPopupVideoSpeedDatingDesc() {
        return UserPrefs.getInstance().isAutoPopupVideoSpeedDatingDesc();
    }
}
