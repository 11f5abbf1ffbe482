/*
 * Defines the event names sent over the call socket, mostly as request and on-response pairs, plus
 * the socket URL template and the call timing values.
 */
package com.calridex.audiochat.onevone.constants;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.VersionUtils;

public class CallConstants {

    public static final String REQUEST_CALL = "requestCall";
    public static final String ON_REQUEST_CALL = "onRequestCall";

    public static final String CANCEL_CALL = "cancelCall";
    public static final String ON_CANCEL_CALL = "onCancelCall";

    public static final String REFUSE_CALL = "refuseCall";
    public static final String ON_REFUSE_CALL = "onRefuseCall";

    public static final String ACCEPT_CALL = "acceptCall";
    public static final String ON_ACCEPT_CALL = "onAcceptCall";

    public static final String ON_MISS_COIN = "onMissCoin";

    public static final String CAMERA_OPEN="cameraOpen";
    public static final String CAMERA_CLOSE="cameraClose";

    public static final String APPLY_STATUS_CHANGE = "applyStatusChange";
    public static final String ON_VIDEO_MATCH = "onVideoMatch";

    public static final String ADD_VIDEO_MATCH_MSG = "addVideoMatchMsg";

    /**
     * Takes four arguments in order: host, port, sid and uid. The version part comes from a method
     * call, so it is computed once when this class is initialized, not on each format.
     */
    public static final String WS_URL_FORMAT = "ws://%s:%s/?sid=%s&uid=%s&platform=android&packageId=" + Constants.PACKAGE_ID + "&version=" + VersionUtils.getVersionName();

    /**
     * In milliseconds: 60000 ms is 60 seconds.
     */
    public static final int CALL_TIMEOUT_MS = 60000;

    /**
     * 20 * 1000 ms gives a 20-second interval, so three heartbeats fit in one call timeout.
     */
    public static final int HEARTBEAT_INTERVAL_MS = 20 * 1000;

    public static final String STOP_CALL = "stopCall";
    public static final String ON_STOP_CALL = "onStopCall";

    public static final String CALL_HEARTBEAT = "callHeartbeat";

    public static final String ON_CALL_HEARTBEAT = "onCallHeartbeat";

    public static final String ON_CALL_RESUME = "onCallResume";
}
