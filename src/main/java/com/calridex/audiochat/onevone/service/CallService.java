/*
 * Keeps incoming one-to-one call signalling alive in a long-running Android service and shows a
 * floating call window over other apps. Push messages for incoming calls ("requestCall"), resumed
 * calls ("onCallResume") and cancelled calls ("cancelCall") arrive through MessageCenter; each one
 * either opens ChatCallActivity directly or falls back to a notification from CallNotifier.
 * EventBus events for activity pause and resume, together with a 1 s delayed foreground check,
 * decide when to ask CallApi for a pending call. Shared call state lives in the ChatCallManger
 * singleton, which this service both writes and reads. The service also registers itself as the
 * manager's CallListener, so that call end, stream changes and timer ticks can drive the floating
 * view.
 */
package com.calridex.audiochat.onevone.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lormedex.calridex.event.ActivityPauseEvent;
import com.lormedex.calridex.event.ActivityResumeEvent;
import com.lormedex.calridex.stubs.CallTimeoutCancelEvent;
import com.lormedex.calridex.stubs.CancelCallEvent;
import com.lormedex.calridex.stubs.CallEvent;
import com.lormedex.calridex.stubs.CallIdEvent;
import com.lormedex.calridex.stubs.JumpCallEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.common.CallNotifier;
import com.calridex.audiochat.onevone.event.FloatingEvent;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.ClosableActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.utils.ActivityUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.logging.ImLog;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.util.AppUtils;

/**
 * Implements ChatCallManger.CallListener so the manager can report call end, stream changes and
 * timer ticks back here; the listener is added at the end of initCallListeners and removed in
 * onDestroy.
 */
public class CallService extends Service implements ChatCallManger.CallListener {

    private static final String TAG = CallService.class.getSimpleName();
    /**
     * Intent extra read by onStartCommand; when it is true, the floating window is shown right
     * after the start command.
     */
    public static final String EXTRA_SHOW_FLOATING = "extra_show_floating";
    private VoiceFloatingView floatingView;
    /**
     * Set the first time showFloatingView runs and never cleared here, so timer ticks update the
     * floating view only after it has been shown at least once.
     */
    private boolean floatingShown;
    /**
     * Set by the delayed check after a pause when the app is no longer foreground, and read on the
     * next resume to decide whether to fetch a pending call.
     */
    private boolean wasInBackground = false;
    /**
     * Call id sent to getRequestCall: 0 when fetching after a return from background, or the id
     * carried by a CallIdEvent.
     */
    private int pendingCallId = 0;

    /**
     * Replaced by each incoming "requestCall" message, and cancelled and nulled by a cancel
     * message or a CallTimeoutCancelEvent.
     */
    Timer callTimeoutTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers with MessageCenter before the EventBus registration, so push subscriptions
        // exist as soon as the service is created.
        initCallListeners();
        EventBus.getDefault().register(this);
        ImLog.e(TAG, "-------CallService启动成功---------");


    }

    @Override
    public void onDestroy() {
        ImLog.e(TAG, "onDestroy ----CallService---");
        super.onDestroy();
        // Unregisters from both buses and from the manager, and clears any incoming-call
        // notification, so that a destroyed service leaves no callbacks or stale notification
        // behind.
        MessageCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        CallNotifier.clearNotification(AppUtils.getAppContext());
        ChatCallManger.getInstance().removeCallListener(this);
        if (floatingView != null) {
            floatingView.removeFromWindow();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ----------");
        // The intent can be null when the system restarts a sticky service, so the extra is only
        // read from a non-null intent.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_FLOATING, false)) {
            showFloatingView();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which keeps the
        // push subscriptions alive.
        return START_STICKY;
    }

    private void initCallListeners() {
        MessageCenter.getInstance().register(this);
        ImLog.e(TAG, "initCallLisenter -------");
        // 来电推送
        MessageCenter.getInstance().subscribe(new MessageCallback<RequestCallResult>(RequestCallResult.class) {

            @Override
            public void onMessage(MessageInfo messageInfo, RequestCallResult ovoRequestCallModel) {
                // Records the arrival time of every incoming call push, even when the payload has
                // no data.
                UserPrefs.getInstance().setLastCallTime(String.valueOf(System.currentTimeMillis()));
                if (ovoRequestCallModel.data != null){
                    ChatCallManger.getInstance().vipLevel = ovoRequestCallModel.data.vipLevel;
                    ChatCallManger.getInstance().mbId = ovoRequestCallModel.data.mbId;
                    ChatCallManger.getInstance().logId = ovoRequestCallModel.data.logId;
                    // Only when type is 0 is the source mapped to callSource: the three recognised
                    // strings give 0, 2 and 3, and any other source leaves the previous callSource
                    // unchanged.
                    if (ovoRequestCallModel.data.type == 0){
                        if ("".equals(ovoRequestCallModel.data.source)){
                            ChatCallManger.getInstance().callSource = 0;
                        }else if ("dating".equals(ovoRequestCallModel.data.source)){
                            ChatCallManger.getInstance().callSource = 2;
                        }else if ("match".equals(ovoRequestCallModel.data.source)){
                            ChatCallManger.getInstance().callSource = 3;
                        }

                    }
                }
                // The timeout starts before the early returns below, so the notification-clearing
                // timer runs even when a call page is already in front or the data is null.
                scheduleCallTimeout();
                if (BaseApp.getCurrentActivity().get() instanceof ChatCallActivity) {
                    return;
                }
                if (ovoRequestCallModel.data == null) {
                    return;
                }
                // Closes every ClosableActivity first, so the new call page is not stacked on top
                // of screens that can be closed.
                closeCallActivities();
                boolean isVideo = (ovoRequestCallModel.data.type == 0);
                // The app counts as in front when there are open activities and frontCount is
                // above zero. In that case the call page opens directly; otherwise a notification
                // is shown. For example, with rtcType 0 the page opens after a 1000 ms delay, and
                // with any other rtcType it opens on the next main-loop pass.
                if (!BaseApp.getActivities().isEmpty() && BaseApp.frontCount > 0) {
                    long delay = (ovoRequestCallModel.data.rtcType == 0) ? 1000 : 0;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        launchCall(ovoRequestCallModel,isVideo);
                    }, delay);
                } else {
                    CallNotifier.showIncomingCall(CallService.this, "" + ovoRequestCallModel.data.uid, ovoRequestCallModel.data.nickname, isVideo,ovoRequestCallModel.data.rtcType,ChatCallManger.getInstance().logId);
                }
            }

            // Passes 3 as the page mode, together with the push data's rtcType, vipLevel, mbId and
            // fee; a type of 0 means a video call.
            private void launchCall(RequestCallResult ovoRequestCallModel, boolean isVideoCall) {
                ChatCallActivity.startCallPage(CallService.this,"" + ovoRequestCallModel.data.uid,3 ,isVideoCall,ovoRequestCallModel.data.rtcType,ovoRequestCallModel.data.vipLevel,ovoRequestCallModel.data.mbId,ovoRequestCallModel.data.fee);
            }
        }, "requestCall", this);
        // 通话恢复通知
        MessageCenter.getInstance().subscribe(new MessageCallback<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessage(MessageInfo messageInfo, OnCallResumeResult callResumeResult) {
                // Ignores the resume push when the call page is already in front or the manager
                // already reports an active call, so an ongoing call page is never opened twice.
                if ((BaseApp.getCurrentActivity().get() instanceof ChatCallActivity)||ChatCallManger.getInstance().isInCall()) {
                    return;
                }
                if (callResumeResult.getData() != null) {
                    ChatCallManger.getInstance().vipLevel = callResumeResult.getData().getVipLevel();
                    ChatCallManger.getInstance().mbId = callResumeResult.getData().getMbId();
                }
                if (callResumeResult.getData() == null) {
                    return;
                }
                ImLog.e(TAG,"initCallLisenter onMessageReceive -------" + callResumeResult.getData().getFromUid());
                // Record-audio permission must be granted before the call page is resumed;
                // startCallFromResume runs only from the granted callback.
                requestRecordPermission(callResumeResult);
            }
        }, "onCallResume", this);

        // 拒绝通话结果
        MessageCenter.getInstance().subscribe(new MessageCallback<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessage(MessageInfo messageInfo, OnRefuseCallResult onRefuseCallResult) {
                // Posts the cancel event only when the payload exists and the app is not in front,
                // using the same test as the incoming-call handler in reverse. The timer and the
                // notification are cleared in every case.
                if (onRefuseCallResult.data != null && (BaseApp.getActivities().isEmpty() || !(BaseApp.frontCount > 0))) {
                    ImLog.e(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");
                    boolean isVideo = (onRefuseCallResult.data.type == 0);
                    String desc = AppUtils.getAppContext().getString(isVideo ? R.string.call_canceled_video : R.string.call_canceled_voice);
                    EventBus.getDefault().post(new CancelCallEvent(onRefuseCallResult.data.uid + "", UserInfoConfig.getInstance().id, desc, isVideo, false, ChatCallManger.getInstance().vipLevel, ChatCallManger.getInstance().mbId, "CANCEL_CALL_OR_ON_CANCEL_CALL"));
                }
                if (callTimeoutTimer != null) {
                    callTimeoutTimer.cancel();
                    callTimeoutTimer = null;
                }
                CallNotifier.clearNotification(AppUtils.getAppContext());
            }
        }, "cancelCall", this);
        ChatCallManger.getInstance().addCallListener(this);


    }

    private void onFloatingClick(final TXCloudVideoView remoteVideo, final TXCloudVideoView localVideo, View v) {
        // The click does nothing while the floating view reports video mode, and onCallEnded
        // switches it into that mode before dismissing it. The video views used here are the ones
        // captured when the floating view was first created, because the listener is set only
        // once.
        if (!floatingView.isInVideoMode()) {
            ChatCallManger.getInstance().setFloatingShowing(false);
            // An Android view can have only one parent, so both video views are detached from the
            // floating containers before the call page opens. The local preview is paused first.
            if (ChatCallManger.getInstance().isVideoShowing()) {
                //悬浮窗逻辑
                if (remoteVideo != null) {
                    floatingView.getTXCloudVideoView().removeView(remoteVideo);
                }
                if (localVideo != null) {
                    localVideo.onPause();
                    floatingView.getLayoutVideo().removeView(localVideo);
                }
            }

            // Reopens the call page in mode 1, with duration 0 and the caller flag false, taking
            // peer uid, log id, media type and rtc from the manager.
            ChatCallActivity.resumeCallPage(CallService.this, ChatCallManger.getInstance().getPeerUid(), 1, ChatCallManger.getInstance().getCurrentLogId(), 0, false, ChatCallManger.getInstance().isVideoCall() ,ChatCallManger.getInstance().rtc);
            floatingView.removeWithoutAnimation();

        }
    }

    private void showFloatingView() {
        TXCloudVideoView remoteVideo = ChatCallManger.getInstance().remoteVideoView;
        TXCloudVideoView localVideo = ChatCallManger.getInstance().localVideoView;
        // Reuses an existing floating view and resets it to voice mode, so a window left over from
        // an earlier call does not keep its old state.
        if (floatingView == null) {
            floatingView = new VoiceFloatingView(this);
            floatingView.setOnClickListener(v -> onFloatingClick(remoteVideo, localVideo, v));
        } else {
            floatingView.resetToVoiceMode();
        }
        ChatCallManger.getInstance().setFloatingShowing(true);
        // For video calls, both TXCloudVideoViews must be non-null and already attached to a
        // parent. They are moved out of their current parents into the floating containers; the
        // local view goes in at index 0, beneath the containers' other children, and is paused
        // while it is moved and resumed after.
        if (ChatCallManger.getInstance().isVideoCall()) {
            //悬浮窗逻辑
            ((ViewGroup) remoteVideo.getParent()).removeView(remoteVideo);
            floatingView.getTXCloudVideoView().addView(remoteVideo);
            ChatCallManger.getInstance().refreshRemoteView(remoteVideo);
            localVideo.onPause();
            ((ViewGroup) localVideo.getParent()).removeView(localVideo);
            floatingView.getLayoutVideo().addView(localVideo, 0);
            localVideo.onResume();
        }
        ChatCallManger.getInstance().onFloatingShown();
        floatingShown = true;
        // Display mode 1 is passed for video calls and 2 for voice calls.
        floatingView.show(ChatCallManger.getInstance().isVideoCall() ? 1 : 2);
    }

    /**
     * Runs from the 2 s timer in onCallEnded; the Long tick value is not used.
     */
    private void dismissFloatingView(Long aLong) throws Exception {
        floatingView.removeFromWindow();
    }


    /**
     * Called 1 s after an activity pause. If the app has left the foreground by then, the next
     * resume event triggers a pending-call fetch.
     */
    private void updateBackgroundState() {
        ImLog.e(TAG, "ActivityPauseEvent isAppOnForeground --- " + isAppInForeground());
        if (!isAppInForeground()) {
            wasInBackground = true;
        } else {
            wasInBackground = false;
        }
    }

    /**
     * Scans the running processes for this package and returns true only when the matching entry
     * has IMPORTANCE_FOREGROUND. A null list, or no matching entry, gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getApplicationContext().
                getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.processName.equals(packageName)) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs the same three guards used throughout: the user must be logged in, the call page must
     * not be current, and no call may be active.
     */
    private void fetchPendingCall() {
        if (!UserPrefs.getInstance().logged) {
            return;
        }
        Activity currentActivity = BaseApp.getCurrentActivity().get();
        if (currentActivity instanceof ChatCallActivity) {
            return;
        }
        if (ChatCallManger.getInstance().isInCall()) {
            return;
        }
        // This flag, taken from ActivityUtils.isServiceRunning for this service's simple name,
        // chooses between the two branches of the response handling below.
        boolean isTopActivity = ActivityUtils.isServiceRunning(currentActivity, CallService.class.getSimpleName());

        Log.d(TAG, "getRequestCall: ---logIdddd-------" + pendingCallId);
        CallApi.getInstance().getRequestCall(pendingCallId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<OVORequestCallModel>() {
                    @Override
                    public void onNext(OVORequestCallModel ovoRequestCallModel) {
                        ImLog.e(TAG, "ActivityResumeEvent ovoRequestCallModel --- " + ovoRequestCallModel.uid);
                        ImLog.e(TAG, "ActivityResumeEvent ovoRequestCallModel.toString --- " + ovoRequestCallModel.toString());
                        // lastType starts at 2, so any lastType == 0 check in the first branch
                        // reads as a voice call; the real value is only copied in the else branch.
                        int lastCallId = 0;
                        int lastFromUid = 0;
                        int lastType = 2;
                        // A non-zero lastCallId becomes the manager's current logId, and is also
                        // compared against pendingCallId further down.
                        if (ovoRequestCallModel.lastCallId != 0) {
                            lastCallId = ovoRequestCallModel.lastCallId;
                            ChatCallManger.getInstance().logId = ovoRequestCallModel.lastCallId;
                        }
                        // In this branch a positive uid closes closable activities and opens the
                        // call page for that uid. Type 0 means video; a uid of 0 or less does
                        // nothing.
                        if (!isTopActivity) {
                            int uid = ovoRequestCallModel.uid;
                            if (uid > 0) {
                                closeCallActivities();
                                int isVideoCall = 0;
                                if (ovoRequestCallModel.type == 0) {
                                    isVideoCall = 1;
                                } else {
                                    isVideoCall = 0;
                                }
                                ChatCallActivity.startCallPage(CallService.this,"" + uid,3,isVideoCall == 1,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                            }
                        } else {
                            lastType = ovoRequestCallModel.lastType;
                            lastFromUid = ovoRequestCallModel.lastFromUid;
                            int jumpUid = ovoRequestCallModel.uid;
                            if (jumpUid > 0) {
                                // lastFromUid 0 means nothing is waiting to be answered. Only a
                                // jump event is posted, and if a call is already connected a
                                // CallEvent is posted after it.
                                if (lastFromUid == 0) {
                                    Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--");
                                    EventBus.getDefault().post(new JumpCallEvent(true, String.valueOf(jumpUid),ovoRequestCallModel.callTime,ovoRequestCallModel.type));
                                    if (ChatCallManger.getInstance().isCallConnected()) {
                                        Log.d("TAG", "onNext: --callService----推送通话--正在接听，需要最小化--");
                                        EventBus.getDefault().post(new CallEvent());
                                    }

                                } else if (ovoRequestCallModel.callTime.isEmpty()) {
                                    Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗");
                                    if (pendingCallId == lastCallId) {
                                        // The guards are checked again because the network request
                                        // was asynchronous. currentActivity is the activity
                                        // captured before the request was sent, while isInCall and
                                        // isChatActivityShowing are read fresh.
                                        if (currentActivity instanceof ChatCallActivity) {
                                            return;
                                        }
                                        if (ChatCallManger.getInstance().isInCall()) {
                                            return;
                                        }
                                        if (isChatActivityShowing()) {
                                            return;
                                        }
                                        ChatCallActivity.startCallPage(CallService.this, String.valueOf(lastFromUid),3,lastType == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                                    } else {
                                        EventBus.getDefault().post(new JumpCallEvent(false, String.valueOf(jumpUid),ovoRequestCallModel.callTime,ovoRequestCallModel.type));
                                        if (currentActivity instanceof ChatCallActivity) {
                                            return;
                                        }
                                        if (ChatCallManger.getInstance().isInCall()) {
                                            return;
                                        }
                                        if (isChatActivityShowing()) {
                                            return;
                                        }
                                        ChatCallActivity.startCallPage(CallService.this, String.valueOf(lastFromUid),3,lastType == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                                    }
                                } else {
                                    // A non-empty callTime means a call is waiting. A
                                    // JumpCallEvent(true) is posted, and the call page then opens
                                    // for lastFromUid unless the guards say a call screen is
                                    // already up.
                                    Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:" + jumpUid + ",callTime:" + ovoRequestCallModel.callTime + ",type:" + lastType);
                                    EventBus.getDefault().post(new JumpCallEvent(true, String.valueOf(jumpUid),ovoRequestCallModel.callTime,ovoRequestCallModel.type));
                                    if (currentActivity instanceof ChatCallActivity) {
                                        Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--");
                                        return;
                                    }
                                    if (ChatCallManger.getInstance().isInCall()) {
                                        return;
                                    }
                                    if (isChatActivityShowing()) {
                                        return;
                                    }
                                    ChatCallActivity.startCallPage(CallService.this,String.valueOf(lastFromUid),3,lastType == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                                }
                            }

                        }
                    }

                });
    }


    /**
     * Each incoming call creates a new Timer. Its task runs on the timer's own thread after
     * CALL_TIMEOUT_DELAY_MS and only clears the notification.
     */
    private void scheduleCallTimeout() {
        callTimeoutTimer = new Timer();
        callTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallNotifier.clearNotification(AppUtils.getAppContext());
            }
        }, CALL_TIMEOUT_DELAY_MS);
    }

    /**
     * Calls close() on every open activity that implements ClosableActivity and leaves all other
     * activities untouched.
     */
    public static void closeCallActivities() {
        List<Activity> allActivities = BaseApp.getActivities();
        for (Activity activity : allActivities) {
            if (activity instanceof ClosableActivity) {
                ((ClosableActivity) activity).close();
            }
        }
    }

    @Subscribe
    public void onMainEvent(ActivityResumeEvent event) {
        ImLog.e(TAG, "ActivityResumeEvent isAppOnForeground --- " + isAppInForeground());
        // After a real trip to the background, the fetch sends id 0. The flag is cleared
        // afterwards in every case, so a resume only triggers a fetch once per background trip.
        if (wasInBackground) { // 仅当应用之前不在前台时
            pendingCallId = 0;
            fetchPendingCall();
        }
        wasInBackground = false;
    }

    @Subscribe
    public void onMainEvent(CallTimeoutCancelEvent event) {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    @Subscribe
    public void onMainEvent(ActivityPauseEvent event) {
        // The no-argument Handler binds to the posting thread's looper. The 1 s delay lets a
        // following activity resume before foreground state is judged.
        new Handler().postDelayed(() -> updateBackgroundState(), 1000);
    }

    @Subscribe
    public void onMainEvent(CallIdEvent e) {
        // Clearing the flag means a resume that follows will not reset pendingCallId to 0 and
        // fetch again, unless a later pause marks the app as in the background.
        wasInBackground = false;
        pendingCallId = e.getCallId();
        fetchPendingCall();
    }

    private void startCallFromResume(OnCallResumeResult callResumeResult) {
        OnCallResume data = callResumeResult.getData();
        String fromUid = data.getFromUid() + "";
        // The peer is whichever side is not the current user. For example, with user id "42",
        // fromUid 42 and toUid 77, openId is "77" and the caller flag is true; with fromUid 77,
        // openId is "77" and the flag is false.
        String openId = UserInfoConfig.getInstance().id.equals(fromUid) ? (data.getToUid() + "") : fromUid;
        ChatCallActivity.resumeCallPage(CallService.this,openId,1,data.getLogId(),data.getDuration(),UserInfoConfig.getInstance().id.equals(fromUid),data.getType() == 0,data.getRtc());
    }

    /**
     * The granted permission list is received but not used; the resume page is opened regardless
     * of its contents.
     */
    private void jumpToCall(OnCallResumeResult callResumeResult, List permissions) {
        startCallFromResume(callResumeResult);
    }

    private void requestRecordPermission(OnCallResumeResult callResumeResult) {
        // The rationale step runs the request at once, without a dialog. A denial only shows a
        // toast, so the call page is not resumed.
        com.yanzhenjie.permission.AndPermission.with(CallService.this.getApplicationContext()).runtime().permission("android.permission.RECORD_AUDIO").rationale((context, data, executor) -> executor.execute()).onGranted(permissions -> jumpToCall(callResumeResult, permissions)).onDenied(permissions -> AppUtils.showToastRes(R.string.call_record_permission_denied)).rationaleText("需要获取您的录音权限，以正常使用通话功能").start();
    }

    @Override
    public void onMessage(String userId) {}

    @Override
    public void onImage(String url) {}

    @Override
    public boolean onToastMessage(int code, String message) {
        // Only code 1 is shown as a toast and reported as handled; every other code returns false.
        if (code == 1) {
            AppUtils.showToast(message);
            return true;
        }
        return false;
    }

    @Override
    public void onCallEnded() {
        if (floatingView != null) {
            floatingView.enterVideoMode();
            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::dismissFloatingView, throwable -> {});
        }
        ChatCallManger.getInstance().setFloatingShowing(false);
        ChatCallManger.getInstance().onFloatingClosed();
        ChatCallManger.getInstance().setCalling(false);
    }

    @Override
    public void onCameraStateChanged(boolean otherInRtc) {}

    @Override
    public void onStreamChanged(String userId, boolean newStream) {
        // Works only during an active call with a floating view. A new stream refreshes the remote
        // view that already exists; otherwise rendering is restarted for the given user on the
        // same view.
        if (ChatCallManger.getInstance().isInCall() && floatingView != null) {
            if (newStream) {
                ChatCallManger.getInstance().refreshRemoteView(ChatCallManger.getInstance().remoteVideoView);
            } else {
                ChatCallManger.getInstance().startRemoteView(userId, ChatCallManger.getInstance().remoteVideoView);
            }
        }
    }

    /**
     * Runs on the main thread, which showFloatingView needs because it moves views between
     * parents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatingEvent event) {
        showFloatingView();
    }

    /**
     * 60 × 1000 = 60000 ms, so an unanswered incoming-call notification is cleared one minute
     * after the push arrives.
     */
    private static final int CALL_TIMEOUT_DELAY_MS = 60 * 1000;

    @Override
    public void onCallTimeUpdated(String time) {
        if (floatingShown && floatingView != null) {
            // Posting through the floating view moves the text update onto the view's UI thread,
            // whatever thread the manager calls from.
            floatingView.post(() -> updateCallTime(time));
        }
    }

    private void updateCallTime(final String time) {
        floatingView.setCallTime(time);
    }

    /**
     * Returns true only when the activity list is non-empty and the current activity is a
     * ChatCallActivity. Each pass of the loop repeats the same check against the current activity.
     */
    public boolean isChatActivityShowing() {
        List<Activity> allActivities = BaseApp.getActivities();
        Activity currentActivity = BaseApp.getCurrentActivity().get();
        boolean isShowing = false;
        for (int i = 0; i < allActivities.size(); i++) {
            isShowing = currentActivity instanceof ChatCallActivity;
            if (isShowing) break;
        }
        return isShowing;
    }

}
