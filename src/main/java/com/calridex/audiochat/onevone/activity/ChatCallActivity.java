/*
 * Opens the one-to-one call screen in one of three ways (calling out, ringing in, or back into a
 * running call). It passes that start to ChatCallManger and shows one fragment at a time in
 * call_container. The static starters write the intent extras that initData reads back. initData
 * registers this page as a CallListener: onCallConnected swaps in the running-call fragment,
 * onCallEnded closes the page, and onDestroy removes the listener. onResume and onPause keep the
 * manager's call-page flag in step with visibility, and back presses go to the current fragment
 * instead of closing the page.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.CallStartEvent;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallOutgoingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.base.BaseMFragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The call page. It shows the call as ChatCallManger has it: ringing out (CallUpFragment, or
 * VideoCallOutgoingFragment for video), ringing in (IncomingFragment / VideoCallIncomingFragment)
 * and running (CallingFragment / VideoCallRunningFragment), swaps to the running call when the
 * call is answered and closes when the call ends.
 */
public class ChatCallActivity extends BaseMFragmentActivity implements ChatCallManger.CallListener {
    /** What the page opens with (EXTRA_TYPE). */
    public static final int FROM_RUNNING = 1;
    /**
     * FROM_OUTGOING is also the fallback when the intent carries no type.
     */
    public static final int FROM_OUTGOING = 2;
    public static final int FROM_INCOMING = 3;

    private String uid;
    private boolean isVideo;
    private int rtcType;
    private boolean isCaller;

    /** Calls uid. */
    public static void startOutgoingCall(Context context, String uid, boolean isVideo, int rtcType) {
        context.startActivity(intent(context, uid, FROM_OUTGOING, isVideo, rtcType));
    }

    /** Rings for the call of uid (from FROM_INCOMING); fee is the call's price per minute. */
    public static void startCallPage(Context context, String uid, int from, boolean isVideo, int rtcType, int vipLevel, String mbId, long fee) {
        context.startActivity(intent(context, uid, from, isVideo, rtcType)
                .putExtra(CallExtras.EXTRA_VIP_LEVEL, vipLevel)
                .putExtra(CallExtras.EXTRA_MBID, mbId)
                .putExtra(CallExtras.EXTRA_PRICE, fee));
    }

    /** Shows the running call with uid (from FROM_RUNNING), duration seconds after it began. */
    public static void resumeCallPage(Context context, String uid, int from, int logId, long duration, boolean isCaller, boolean isVideo, int rtc) {
        context.startActivity(intent(context, uid, from, isVideo, rtc)
                .putExtra(CallExtras.LOG_ID, logId)
                .putExtra(CallExtras.EXTRA_START_TIME, duration)
                .putExtra(CallExtras.EXTRA_IS_FROM, isCaller));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the page be started from a context that is not an activity, such
     * as the application context or a service.
     */
    private static Intent intent(Context context, String uid, int from, boolean isVideo, int rtcType) {
        return new Intent(context, ChatCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CallExtras.EXTRA_UID, uid)
                .putExtra(CallExtras.EXTRA_TYPE, from)
                .putExtra(CallExtras.EXTRA_VIDEO_CALL, isVideo)
                .putExtra(CallExtras.EXTRA_LIVE_TYPE, rtcType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        uid = intent.getStringExtra(CallExtras.EXTRA_UID);
        // Missing extras fall back to a video call over rtc type 1, and a missing type counts as
        // calling out.
        isVideo = intent.getBooleanExtra(CallExtras.EXTRA_VIDEO_CALL, true);
        rtcType = intent.getIntExtra(CallExtras.EXTRA_LIVE_TYPE, 1);
        int from = intent.getIntExtra(CallExtras.EXTRA_TYPE, FROM_OUTGOING);
        // When a running call is resumed, the caller flag comes from the extra. Any start other
        // than ringing in or resuming makes it true, so calling out always makes this side the
        // caller, and ringing in leaves it false.
        isCaller = intent.getBooleanExtra(CallExtras.EXTRA_IS_FROM, false)
                || (from != FROM_INCOMING && from != FROM_RUNNING);
        ChatCallManger manager = ChatCallManger.getInstance();
        // Registering before the savedInstanceState check keeps a recreated page listening, and
        // the manager skips a listener it already holds.
        manager.addCallListener(this);
        EventBus.getDefault().post(new CallStartEvent());
        // On recreation the fragment manager restores the fragment that was shown and the manager
        // keeps its call state, so neither is started again.
        if (savedInstanceState != null) {
            return;
        }
        switch (intent.getIntExtra(CallExtras.EXTRA_TYPE, FROM_OUTGOING)) {
            case FROM_INCOMING:
                manager.onIncomingCall(uid, isVideo, rtcType);
                // The price falls back to 0 when the starter put none in the intent.
                long price = intent.getLongExtra(CallExtras.EXTRA_PRICE, 0);
                show(isVideo ? VideoCallIncomingFragment.Companion.newInstance(uid, rtcType, price)
                        : IncomingFragment.Companion.newInstance(uid, rtcType, price));
                break;
            case FROM_RUNNING:
                long duration = intent.getLongExtra(CallExtras.EXTRA_START_TIME, 0);
                // The manager returns early when this same log id is already connected, so showing
                // the page again does not rejoin the room or restart the clock.
                manager.resumeCall(uid, intent.getIntExtra(CallExtras.LOG_ID, 0), duration, isCaller, isVideo, rtcType);
                showRunningCall(duration);
                break;
            default:
                // Any unknown type is treated as calling out. The video side gets the rtc type,
                // while the voice side needs only the uid.
                isCaller = true;
                show(isVideo ? VideoCallOutgoingFragment.Factory.newInstance(uid, rtcType) : CallUpFragment.Factory.newInstance(uid));
        }
    }

    private void showRunningCall(long duration) {
        // The log id is read from the manager, not the intent, because by the time the call
        // connects the manager holds the id from the server's reply or push.
        int logId = ChatCallManger.getInstance().getCurrentLogId();
        show(isVideo ? VideoCallRunningFragment.Companion.newInstance(uid, null, null, logId, duration, isCaller, rtcType)
                : CallingFragment.Companion.newInstance(uid, logId, duration, isCaller, rtcType));
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets the swap happen from a manager callback that arrives after
        // the page saved its state, such as while it is in the background.
        getSupportFragmentManager().beginTransaction().replace(R.id.call_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCallConnected() {
        // A call answered now starts its clock at zero, unlike a resumed call, which passes its
        // elapsed seconds.
        showRunningCall(0);
    }

    @Override
    public void onCallEnded() {
        // Only the page closes here; the manager has already reset its state before it tells the
        // listeners.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager's flag is true only while this page is in the foreground, and onPause clears
        // it.
        ChatCallManger.getInstance().setCallPageShowing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatCallManger.getInstance().setCallPageShowing(false);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so no further call event reaches this
        // page.
        ChatCallManger.getInstance().removeCallListener(this);
        super.onDestroy();
    }

    /** Back is the current page's to handle; a call is not left by going back. */
    @Override
    public void onBackPressed() {
        // A fragment that does not extend BaseKotlinFragment gets no back handling at all, and the
        // page stays open.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.call_container);
        if (fragment instanceof BaseKotlinFragment) {
            ((BaseKotlinFragment) fragment).onBackPressed();
        }
    }
}
