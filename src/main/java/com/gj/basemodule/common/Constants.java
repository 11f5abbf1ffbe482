/*
 * Fixed values shared across modules: the server package id, a login request code and report type
 * codes, all compared or sent exactly as written.
 */
package com.gj.basemodule.common;

/** App-wide constants. */
public class Constants {
    /** The app's package id on the server (sent with the call socket and push channels). */
    public static final String PACKAGE_ID = "1";
    /** Request code of the login page started for a result. */
    public static final int REQUEST_CODE_LOGIN = 0x1001;
    /** report_type of the report page: a user, a video date. */
    public static final String COMMON_REPORT_TYPE_USER = "1";
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "5";
}
