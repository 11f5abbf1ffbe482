/*
 * Holds the listener and reports to it when getDeviceIds is called. Its one interface is the
 * listener's callback.
 */
package com.gj.basemodule.common;

import android.content.Context;

/**
 * Asks the device for its advertising ids (OAID, VAID, AAID) and hands them to the listener.
 * The ids come from the phone maker's identifier service (MSA); where the device offers none, as
 * here, the listener gets nulls.
 */
public class AppIdsHelper {
    public interface AppIdsUpdater {
        void onIdsValid(String oaid, String vaid, String aaid);
    }

    private final AppIdsUpdater listener;

    public AppIdsHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        // Reports synchronously on the caller's thread with all three ids null; with no listener,
        // nothing happens.
        if (listener != null) {
            listener.onIdsValid(null, null, null);
        }
    }
}
