/*
 * Implemented by whoever passes itself to PhoneStateObserver, which calls onPhoneRinging on each
 * ringing state.
 */
package com.lormedex.calridex.common;

/** Told when the phone line starts ringing (an ordinary phone call comes in). */
public interface PhoneStateListener {
    void onPhoneRinging();
}
