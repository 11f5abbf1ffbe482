/*
 * Registers a platform PhoneStateListener with the TelephonyManager while started and forwards
 * only the ringing state to the app's own PhoneStateListener. start and stop pass the same
 * listener instance, so stop unregisters exactly what start registered.
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import tv.zenlemex.core.util.AppUtils;

/** Watches the phone line between start() and stop() and reports when it rings. */
public class PhoneStateObserver {
    private final PhoneStateListener listener;
    /**
     * The platform and app interfaces share a name, so the platform one is written fully
     * qualified.
     */
    private final android.telephony.PhoneStateListener stateListener = new android.telephony.PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Idle and off-hook states are ignored.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onPhoneRinging();
            }
        }
    };

    public PhoneStateObserver(PhoneStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        telephony().listen(stateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stop() {
        telephony().listen(stateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
