/*
 * Each factory passes the url through, fixes the type name and turns the boolean into status 1 or
 * 0 through UserConfigRequest.create.
 */
package com.gj.basemodule.api.config;

import com.gj.basemodule.api.request.UserConfigRequest;

/**
 * The requests of /mf/user/setConfig: which setting (type) and whether it is on (status 1/0).
 */
public class ConfigRequestFactory {
    /** New-message reminders. */
    public static UserConfigRequest createRemindRequest(String url, boolean open) {
        return UserConfigRequest.create(url, open, "msgRemind");
    }

    /** Stealth mode on or off. */
    public static UserConfigRequest createHideSwitchRequest(String url, boolean hide) {
        return UserConfigRequest.create(url, hide, "hide");
    }

    /**
     * Sends type "hideOption"; true gives status 1.
     */
    public static UserConfigRequest createHideOptionRequest(String url, boolean hide) {
        return UserConfigRequest.create(url, hide, "hideOption");
    }

    /**
     * Sends type "hideSetting"; true gives status 1.
     */
    public static UserConfigRequest createHideSettingRequest(String url, boolean hide) {
        return UserConfigRequest.create(url, hide, "hideSetting");
    }

    /** A hide setting named by the caller. */
    public static UserConfigRequest createTypedHideRequest(String url, boolean hide, String type) {
        return UserConfigRequest.create(url, hide, type);
    }
}
