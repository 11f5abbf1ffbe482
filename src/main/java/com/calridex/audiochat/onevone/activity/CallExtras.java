/*
 * Holds the string keys for call-related intent extras, each equal to its own constant name.
 * Sender and receiver must use the same key; CallUpActivity reads the literal "LOG_ID", which
 * matches LOG_ID here.
 */
package com.calridex.audiochat.onevone.activity;

import org.jetbrains.annotations.NotNull;

public final class CallExtras {
    @NotNull
    public static final String EXTRA_ACCEPT_CALL_RESULT = "EXTRA_ACCEPT_CALL_RESULT";
    @NotNull
    public static final String EXTRA_IS_FROM = "EXTRA_IS_FROM";
    @NotNull
    public static final String EXTRA_LIVE_TYPE = "EXTRA_LIVE_TYPE";
    @NotNull
    public static final String EXTRA_MBID = "EXTRA_MBID";
    @NotNull
    public static final String EXTRA_PRICE = "EXTRA_PRICE";
    @NotNull
    public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
    @NotNull
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    @NotNull
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    @NotNull
    public static final String EXTRA_UID = "EXTRA_UID";
    @NotNull
    public static final String EXTRA_VIDEO_CALL = "EXTRA_VIDEO_CALL";
    @NotNull
    public static final String EXTRA_VIP_LEVEL = "EXTRA_VIP_LEVEL";
    @NotNull
    public static final String LOG_ID = "LOG_ID";
}
