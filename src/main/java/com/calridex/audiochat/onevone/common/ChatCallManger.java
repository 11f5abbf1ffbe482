/*
 * Holds the app's single one-to-one call as a small state machine (IDLE, OUTGOING, INCOMING,
 * CONNECTED), together with the peer, the log id, the caller flag and the media switches. Local
 * steps change the state and talk to CallApi, while the server pushes subscribed in the
 * constructor change it from the other side; each is guarded by the state it expects and by
 * isThisCall. Both paths meet in connect, which joins the TRTC room and starts a one-second clock,
 * and in endCall, which resets everything and then tells the listeners. Listeners are notified in
 * registration order and may come and go during a notification.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.constants.CallConstants;
import com.calridex.audiochat.onevone.models.CallInfo;
import com.calridex.audiochat.onevone.models.CallInfoResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.logging.ImLog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.util.AppUtils;

/**
 * The one-to-one call of this app, from the ring to the hang-up: its state (idle, calling out,
 * ringing in, connected), the other party and the call's log id, the steps sent to the server
 * (CallApi) and the ones the server pushes back, the call's media over TRTC (local preview,
 * camera and microphone, the remote view) and its clock. Screens and CallService follow it as
 * CallListeners.
 */
public class ChatCallManger {
    private static final String TAG = "ChatCallManger";
    private static final ChatCallManger INSTANCE = new ChatCallManger();

    /**
     * Only connect and resumeCall set CONNECTED, and reset alone returns the state to IDLE.
     */
    private static final int IDLE = 0;
    private static final int OUTGOING = 1;
    private static final int INCOMING = 2;
    private static final int CONNECTED = 3;

    /** Told about the running call; every method has an empty default. */
    public interface CallListener {
        default void onMessage(String userId) {
        }

        default void onImage(String url) {
        }

        /** A message for the user (code 1: show as a toast); true when this listener showed it. */
        default boolean onToastMessage(int code, String message) {
            return false;
        }

        default void onCallEnded() {
        }

        /** The other party's camera went on (true) or off. */
        default void onCameraStateChanged(boolean otherInRtc) {
        }

        /** The other party's stream: newStream true when it plays already and needs its view again. */
        default void onStreamChanged(String userId, boolean newStream) {
        }

        default void onCallTimeUpdated(String time) {
        }

        /** The call was answered; both parties are in it now. */
        default void onCallConnected() {
        }
    }

    public int vipLevel;
    public String mbId;
    /**
     * The server's id for the current call. It is set to 0 while an outgoing request waits for its
     * reply or a push, and set directly on resume. reset does not clear it.
     */
    public int logId;
    /** 0 chat, 2 video dating, 3 match. */
    public int callSource;
    /** The calls' RTC: 1 TRTC. */
    public int rtc = 1;
    public TXCloudVideoView remoteVideoView;
    public TXCloudVideoView localVideoView;

    /**
     * Each loop over the list walks a snapshot, so a listener may add or remove listeners while a
     * notification runs.
     */
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private int state = IDLE;
    private String peerUid;
    private boolean videoCall;
    private boolean caller;
    /**
     * The elapsedRealtime base of the call's clock, moved back by the seconds already spent when a
     * call is resumed.
     */
    private long connectedAt;
    private Disposable clock;
    private String remoteUserId;
    private boolean floatingShowing;
    private boolean callPageShowing;
    private boolean frontCamera = true;
    private boolean cameraEnable = true;
    private boolean micEnable = true;
    private boolean otherCameraEnable = true;
    private boolean previewUISmall = true;
    private boolean needCloseCamera;

    /**
     * When the remote party enters, its user id is recorded and the screens are asked to show its
     * stream. Leaving only forgets the id, and video availability is passed on as the other
     * party's camera state.
     */
    private final TRTCCloudListener rtcListener = new TRTCCloudListener() {
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            remoteUserId = userId;
            for (CallListener listener : listeners) {
                listener.onStreamChanged(userId, false);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Only the id is cleared here; no listener is told.
            remoteUserId = null;
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (CallListener listener : listeners) {
                listener.onCameraStateChanged(available);
            }
        }
    };

    public static ChatCallManger getInstance() {
        return INSTANCE;
    }

    private ChatCallManger() {
        // These subscriptions are made in the singleton's private constructor, so each push type
        // has exactly one subscription.
        MessageCenter.getInstance().register(this);
        MessageCenter.getInstance().subscribe(new MessageCallback<CallInfoResult>(CallInfoResult.class) {
            @Override
            public void onMessage(MessageInfo info, CallInfoResult result) {
                // An accept push matters only while calling out; it connects with the room id from
                // the push and a clock starting at zero.
                if (state == OUTGOING && isThisCall(result.data)) {
                    connect(result.data.roomId, 0);
                }
            }
        }, CallConstants.ON_ACCEPT_CALL, this);
        MessageCenter.getInstance().subscribe(new MessageCallback<CallInfoResult>(CallInfoResult.class) {
            @Override
            public void onMessage(MessageInfo info, CallInfoResult result) {
                if (state == OUTGOING && isThisCall(result.data)) {
                    // The message goes to the listeners before endCall, so it is offered while
                    // they are still registered for this call.
                    showMessage(AppUtils.getString(R.string.call_refused));
                    endCall();
                }
            }
        }, CallConstants.ON_REFUSE_CALL, this);
        MessageCenter.getInstance().subscribe(new MessageCallback<CallInfoResult>(CallInfoResult.class) {
            @Override
            public void onMessage(MessageInfo info, CallInfoResult result) {
                // A stop push is acted on only during a running call; a stop for a call that is
                // still ringing is ignored here.
                if (state == CONNECTED && isThisCall(result.data)) {
                    endCall();
                }
            }
        }, CallConstants.ON_STOP_CALL, this);
        MessageCenter.getInstance().subscribe(new MessageCallback<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessage(MessageInfo info, OnRefuseCallResult result) {
                // The caller's cancel reaches the callee as this push. It ends the ringing only on
                // an exact log id match, without the uid fallback of isThisCall.
                if (state == INCOMING && result.data != null && result.data.logId == logId) {
                    endCall();
                }
            }
        }, CallConstants.CANCEL_CALL, this);
    }

    /**
     * Whether the pushed step is about this call. The server's push can come before its reply to
     * the call request: while the log id is unknown, the other party tells.
     */
    private boolean isThisCall(CallInfo info) {
        // Example: while calling uid "42" with logId 0, a push with uid 42 and logId 900 sets
        // logId to 900 and counts as this call. A later reply carrying 900 then agrees with it.
        if (info != null && logId == 0 && String.valueOf(info.uid).equals(peerUid)) {
            logId = info.logId;
        }
        return info != null && info.logId == logId;
    }

    public void addCallListener(CallListener listener) {
        // The page registers itself in every initData, so a listener already present is skipped.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }

    // ---- the call's steps

    /** Opens the page that calls uid (type 0 video, 1 voice), unless a call is on already. */
    public void startCall(BaseMFragmentActivity activity, String uid, int type) {
        // Only one call runs at a time: any state other than idle blocks a new call with a toast.
        if (isCalling()) {
            AppUtils.showToastRes(R.string.calling_tip);
            return;
        }
        // No request is sent here; only the page is opened, with type 0 meaning video and the
        // current rtc value.
        ChatCallActivity.startOutgoingCall(activity, uid, type == 0, rtc);
    }

    /**
     * Calls uid; the reply holds the call's log id. A refused request leaves no call behind, and
     * a call given up before the reply came is cancelled once it has its log id.
     */
    public Observable<CallInfo> requestCall(String uid, boolean isVideo) {
        // State and peer are set before the request, so a cancel pressed while waiting already
        // sees OUTGOING.
        begin(OUTGOING, uid, isVideo, true);
        // Zeroing logId marks the reply as pending; isThisCall and the error handler both test for
        // it.
        logId = 0;
        Observable<CallInfo> request = CallApi.getInstance().requestCall(uid, isVideo ? 0 : 1)
                .doOnNext(info -> {
                    // CONNECTED is accepted because the accept push can connect the call before
                    // this reply arrives; the reply then only confirms the id.
                    if (state == OUTGOING || state == CONNECTED) {
                        logId = info.logId;
                        rtc = info.rtcType;
                    } else {
                        // Any other state means the call was given up before the reply, so the
                        // call the server just created is cancelled with the returned id.
                        CallApi.getInstance().cancelCall(info.logId).subscribe(new EmptyObserver<>());
                    }
                })
                .doOnError(e -> {
                    // A failed request resets the call only if no push has given it a log id in
                    // the meantime. reset tells neither the server nor the listeners.
                    if (state == OUTGOING && logId == 0) {
                        reset();
                    }
                })
                .cache();
        // With cache, this subscription and the returned observable share one network request. The
        // call goes out even if the caller never subscribes, and a later subscriber receives the
        // same result or error.
        request.subscribe(new EmptyObserver<>());
        return request;
    }

    /** The incoming call (its log id came with the push) rings on the call page. */
    public void onIncomingCall(String uid, boolean isVideo, int rtcType) {
        // logId is not changed here, so acceptCall and refuseCall use whatever it holds.
        begin(INCOMING, uid, isVideo, false);
        rtc = rtcType;
    }

    /** The callee answers; once the server agrees the call is connected. */
    public Observable<CallInfo> acceptCall() {
        // The reply carries the room. It connects only if the call still rings, so a reply that
        // arrives after a cancel push or a local refusal joins nothing.
        return CallApi.getInstance().acceptCall(logId)
                .doOnNext(info -> {
                    if (state == INCOMING) {
                        connect(info.roomId, 0);
                    }
                });
    }

    /** The caller gives up before an answer. */
    public void cancelCall() {
        if (state == OUTGOING) {
            // The id is read first and the server is told after endCall, so the listeners learn of
            // the end at once without waiting for the network.
            int id = logId;
            endCall();
            CallApi.getInstance().cancelCall(id).subscribe(new EmptyObserver<>());
        }
    }

    /** The callee declines. */
    public void refuseCall() {
        if (state == INCOMING) {
            int id = logId;
            endCall();
            CallApi.getInstance().refuseCall(id).subscribe(new EmptyObserver<>());
        }
    }

    /** Hangs up the running call. */
    public void hangUp() {
        if (state == CONNECTED) {
            int id = logId;
            endCall();
            CallApi.getInstance().stopCall(id).subscribe(new EmptyObserver<>());
        }
    }

    /** Leaves the call in whatever state it is: cancel, refuse or hang up. */
    public void leaveCall() {
        // Each step checks its own state, and endCall sets IDLE, so only one of the three acts:
        // calling out cancels, ringing refuses, connected hangs up, and idle does nothing.
        cancelCall();
        refuseCall();
        hangUp();
    }

    /**
     * Joins a call that runs on the server (after a drop, or back from the floating window),
     * duration seconds after it began. The call that runs here already goes on as it is.
     */
    public void resumeCall(String uid, int callLogId, long duration, boolean isCaller, boolean isVideo, int rtcType) {
        // Resuming the call that already runs here leaves its room and clock untouched.
        if (state == CONNECTED && callLogId == logId) {
            return;
        }
        begin(CONNECTED, uid, isVideo, isCaller);
        logId = callLogId;
        rtc = rtcType;
        // The log id is passed as the room id, so a resumed call joins the room numbered by its
        // log id.
        connect(callLogId, duration);
    }

    private void begin(int newState, String uid, boolean isVideo, boolean isCaller) {
        state = newState;
        peerUid = uid;
        videoCall = isVideo;
        caller = isCaller;
        // Clearing the remote id keeps a stream from an earlier call out of a new view.
        remoteUserId = null;
    }

    private void connect(int roomId, long duration) {
        state = CONNECTED;
        // Example: resuming with duration 90 moves the base back 90000 ms, so the first tick shows
        // 01:31. A fresh call passes 0, and its first tick shows 00:01.
        connectedAt = SystemClock.elapsedRealtime() - duration * 1000;
        TRTCCloud trtc = trtc();
        // The listener is set again on every connect, because the TRTC instance comes from
        // sharedInstance.
        trtc.setListener(rtcListener);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = UserInfoConfig.getInstance().id;
        params.roomId = roomId;
        trtc.enterRoom(params, videoCall ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        trtc.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        // Voice calls always mute the camera stream; video calls send it only while cameraEnable
        // is on.
        trtc.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !(videoCall && cameraEnable));
        // The ticks run on the main thread, so listeners can update views directly; the first tick
        // comes one second after connecting.
        clock = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(tick -> {
            String time = formatDuration((SystemClock.elapsedRealtime() - connectedAt) / 1000);
            for (CallListener listener : listeners) {
                listener.onCallTimeUpdated(time);
            }
        });
        ImLog.i(TAG, "connected with " + peerUid + ", call " + logId);
        for (CallListener listener : listeners) {
            listener.onCallConnected();
        }
    }

    /** Ends the call here (the server was told or told us) and tells the listeners. */
    private void endCall() {
        ImLog.i(TAG, "call " + logId + " with " + peerUid + " ended");
        reset();
        for (CallListener listener : listeners) {
            listener.onCallEnded();
        }
    }

    private void reset() {
        // This is read before the state becomes IDLE, because only a connected call has joined a
        // room that must be left.
        boolean wasConnected = state == CONNECTED;
        state = IDLE;
        if (clock != null) {
            clock.dispose();
            clock = null;
        }
        if (wasConnected) {
            trtc().stopLocalAudio();
            trtc().stopLocalPreview();
            trtc().exitRoom();
        }
        remoteUserId = null;
        remoteVideoView = null;
        localVideoView = null;
        // The media switches go back to their defaults, so the next call starts with the camera
        // and microphone on, the front camera chosen and the own picture small.
        cameraEnable = true;
        frontCamera = true;
        micEnable = true;
        otherCameraEnable = true;
        previewUISmall = true;
        needCloseCamera = false;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    static String formatDuration(long seconds) {
        // Example: 125 gives "02:05" and 3725 gives "1:02:05"; the hour form starts at exactly
        // 3600, so 3599 still gives "59:59".
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Hands a message to the listeners until one shows it. */
    private void showMessage(String message) {
        for (CallListener listener : listeners) {
            // Code 1 asks for a toast. If no listener returns true, the message is shown nowhere.
            if (listener.onToastMessage(1, message)) {
                return;
            }
        }
    }

    // ---- state

    /** A call rings or runs. */
    public boolean isCalling() {
        return state != IDLE;
    }

    /** Only false ends it (the floating window closed after the call). */
    public void setCalling(boolean calling) {
        // A true argument is ignored. False resets the call without telling the listeners or the
        // server.
        if (!calling) {
            reset();
        }
    }

    public boolean isCallBusy() {
        return isCalling();
    }

    /** A call runs (was answered). */
    public boolean isInCall() {
        return state == CONNECTED;
    }

    public boolean isCallConnected() {
        return state == CONNECTED;
    }

    public boolean isCaller() {
        return caller;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public String getCallTargetId() {
        return peerUid;
    }

    public int getCurrentLogId() {
        return logId;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    /** A video call whose pictures are on screen (in the page or the floating window). */
    public boolean isVideoShowing() {
        return videoCall && remoteVideoView != null && localVideoView != null;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public boolean isCallPageShowing() {
        return callPageShowing;
    }

    public void setCallPageShowing(boolean showing) {
        callPageShowing = showing;
    }

    public void setFloatingShowing(boolean showing) {
        floatingShowing = showing;
    }

    public boolean isFloatWindowShowing() {
        return floatingShowing;
    }

    public boolean isCallMinimized() {
        return floatingShowing;
    }

    public void onFloatingShown() {
        floatingShowing = true;
    }

    public void onFloatingClosed() {
        floatingShowing = false;
    }

    /**
     * Called when the main screen starts or the user logs in: runs CallService (incoming calls),
     * and ends a call that is left with neither its page nor the floating window.
     */
    public void checkCallState() {
        startCallService();
        // A call left with neither its page nor the floating window is ended through leaveCall,
        // which also tells the server.
        if (isCalling() && !floatingShowing && !hasCallPage()) {
            leaveCall();
        }
    }

    /** The app came to the front: CallService may have been stopped meanwhile. */
    public void onAppFront() {
        startCallService();
    }

    private static void startCallService() {
        // This runs on every check and every return to the front; a service that is already
        // running receives one more start command.
        Context context = AppUtils.getAppContext();
        context.startService(new Intent(context, CallService.class));
    }

    private static boolean hasCallPage() {
        for (Activity activity : BaseApp.getActivities()) {
            // A page that is finishing does not count as the call page.
            if (activity instanceof ChatCallActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    // ---- media

    private static TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(AppUtils.getAppContext());
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public boolean isMicEnable() {
        return micEnable;
    }

    public void setMicEnable(boolean micEnable) {
        this.micEnable = micEnable;
    }

    /** The other party's camera is on. */
    public boolean isOtherCameraEnable() {
        return otherCameraEnable;
    }

    public void setOtherCameraEnable(boolean otherCameraEnable) {
        this.otherCameraEnable = otherCameraEnable;
    }

    /** The own picture is the small one of the running call. */
    public boolean isPreviewUISmall() {
        return previewUISmall;
    }

    public void setPreviewUISmall(boolean previewUISmall) {
        this.previewUISmall = previewUISmall;
    }

    /** The camera is to be turned off when the running call's page shows again. */
    public boolean isNeedCloseCamera() {
        return needCloseCamera;
    }

    public void setNeedCloseCamera(boolean needCloseCamera) {
        this.needCloseCamera = needCloseCamera;
    }

    /** Calling out on TRTC: the camera is on from the start. */
    public void startLocalVideo() {
        cameraEnable = true;
        trtc().muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
    }

    /** Ringing in on TRTC: only the local preview runs, no room is joined yet. */
    public void switchToPreview() {
        // Only the TRTC room is left here; the local preview keeps running.
        trtc().exitRoom();
    }

    /** Shows the local camera in view; unless previewOnly, sends it too while the camera is on. */
    public void startLocalPreview(TXCloudVideoView view, boolean previewOnly) {
        localVideoView = view;
        trtc().startLocalPreview(frontCamera, view);
        if (!previewOnly) {
            // With previewOnly, the camera stream's send state stays as it was.
            trtc().muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !cameraEnable);
        }
    }

    public void stopLocalPreview() {
        trtc().stopLocalPreview();
    }

    /** Sends (true) or holds back the local video. */
    public void enableLocalVideo(boolean enable) {
        trtc().muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !enable);
    }

    /** Sends (true) or mutes the microphone. */
    public void enableLocalAudio(boolean enable) {
        trtc().muteLocalAudio(!enable);
    }

    /** Shows the other party's stream, which plays already, in view. */
    public void attachRemoteView(TXCloudVideoView view) {
        remoteVideoView = view;
        // The view is stored for isVideoShowing, but nothing plays in it until a remote user has
        // entered.
        refreshRemoteView(view);
    }

    /** Starts the other party's stream (streamId: their user id) in view. */
    public void playRemoteStream(String streamId, TXCloudVideoView view) {
        remoteVideoView = view;
        startRemoteView(streamId, view);
    }

    public void refreshRemoteView(TXCloudVideoView view) {
        // Without a known remote user there is no stream to move into the new view.
        if (remoteUserId != null) {
            trtc().updateRemoteView(remoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        // The user is recorded so that later refreshRemoteView calls can move this stream into
        // other views.
        remoteUserId = userId;
        trtc().startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }
}
