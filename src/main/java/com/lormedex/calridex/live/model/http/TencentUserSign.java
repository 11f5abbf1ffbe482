/*
 * SocialRoomActivity.enterVoice copies both fields into the voice SDK's room parameters.
 */
package com.lormedex.calridex.live.model.http;

/** The user signature for the room's IM and RTC, and the app id it is for. */
public class TencentUserSign {
    public int sdkAppId;
    public String userSig;
}
