/*
 * Exercises a video call after it has been answered. setUp signs Dan in and brings Eve online,
 * then grants camera and microphone and creates CallService. It starts a type-0 call, takes the
 * log id from Eve's requestCall push, has Eve accept, and idles until VideoCallRunningFragment is
 * resumed. Acceptance needs that log id, so the steps can only run in this order. The tests then
 * press the running fragment's buttons and check the results in several places: the shared
 * TRTCCloud instance, EventBus gift events, the IM message history, and Robolectric's window,
 * dialog and activity shadows. tearDown destroys the service first, then closes Eve and signs Dan
 * out.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManager;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.gj.rong.itembinder.ChatMessageItemBinder;
import com.gj.rong.gift.GiftPlayData;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloud;

import app.im.chat.event.GiftQueueEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import standin.server.ApiServer;
import testsupport.TestServer;

/** A running video call: its clock, the pictures, camera and microphone, report, minimise, hang-up. */
@RunWith(RobolectricTestRunner.class)
public class RunningCallTest {
    /**
     * The one Application serves as the context for permissions, for the TRTCCloud instance and
     * for reading activities it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private String me;
    private CallPeer eve;
    private ServiceController<CallService> service;
    private ActivityController<ChatCallActivity> page;
    /**
     * Kept as the string the push carried; tests parse it when comparing with numeric fields.
     */
    private String logId;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = AppUser.signIn(server, "Dan", 1);
        eve = new CallPeer(server, "Eve", 2).online();
        // Granted before the call starts, so the call page finds camera and microphone already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        service = Robolectric.buildService(CallService.class).create();
        ChatCallManger.getInstance().startCall(AppUser.host().get(), eve.uid, 0);
        page = AppUser.callPage();
        logId = eve.awaitPush("requestCall").get("logId").getAsString();
        eve.post("/mf/call/acceptCall", "logId", logId);
        // running() is called twice because it returns null until the video fragment is the one in
        // the container.
        TestServer.idleUntil(() -> running() != null && running().isResumed());
    }

    @After
    public void tearDown() {
        service.destroy();
        eve.close();
        AppUser.signOut();
    }

    /**
     * Returns the container's fragment only when it is the running video fragment, and null
     * otherwise, so polling during fragment changes never throws a ClassCastException.
     */
    private VideoCallRunningFragment running() {
        Object shown = page.get().getSupportFragmentManager().findFragmentById(R.id.call_container);
        return shown instanceof VideoCallRunningFragment ? (VideoCallRunningFragment) shown : null;
    }

    /**
     * Every test reads call state from this shared instance: remote and local views, mute flags
     * and the current room.
     */
    private TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(app);
    }

    @Test
    public void runningCallShowsBothPicturesAndItsClock() {
        // Eve's stream has to enter the room before a remote view exists to compare.
        trtc().remoteUserEnterRoom(eve.uid, true);
        // Both pictures must be rendered into the activity's own views: the remote one into Bb and
        // the local one into h8.
        assertSame(page.get().findViewById(R.id.Bb), trtc().getRemoteView(eve.uid));
        assertSame(page.get().findViewById(R.id.h8), trtc().getLocalView());

        // Moving the clock 3 seconds and then idling runs the ticks posted meanwhile. The pattern
        // accepts 00:01 to 00:03 rather than one exact value, and a failure message shows the
        // actual text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUser.text(page.get(), R.id.ra), AppUser.text(page.get(), R.id.ra).matches("00:0[1-3]"));
    }

    @Test
    public void cameraAndMicrophoneButtonsTurnTheCallsMediaOffAndOn() {
        // Video starts unmuted; one click on A4 mutes it and shows V1.
        assertFalse(trtc().isLocalVideoMuted());
        page.get().findViewById(R.id.A4).performClick();
        assertTrue(trtc().isLocalVideoMuted());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.V1).getVisibility());

        // Two seconds pass before A4 is clicked again. After that, A4 has restored video while B4
        // has stopped sending audio, so each button acts only on its own medium.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.get().findViewById(R.id.A4).performClick();
        page.get().findViewById(R.id.B4).performClick();
        assertFalse(trtc().isLocalVideoMuted());
        assertFalse(trtc().isLocalAudioSending());
    }

    @Test
    public void hangingUpEndsTheCallAtThePeer() {
        // G4 ends the call; Eve must receive onStopCall carrying the same log id that the ring
        // had.
        page.get().findViewById(R.id.G4).performClick();

        assertEquals(Integer.parseInt(logId), eve.awaitPush("onStopCall").get("logId").getAsInt());
        assertTrue(page.get().isFinishing());
        // Passes when TRTC holds no room or a room whose id is not the call's log id. With a log
        // id of 42, a null room is mapped to 43, which always differs.
        assertNotEquals(Integer.parseInt(logId), trtc().getRoom() == null ? Integer.parseInt(logId) + 1 : trtc().getRoom().roomId);
    }

    @Test
    public void giftsWaitingInTheChatPlayInTheCall() {
        // A single waiting gift; the same queue object is posted twice below.
        LinkedBlockingQueue<GiftPlayData> waiting = new LinkedBlockingQueue<>();
        waiting.add(new GiftPlayData(1, "rose.svga", 1, 7, "rose", 10, "", "Eve", "", eve.uid, "", "", 1, 0L));
        // Posted for a uid other than Eve's, the queue is ignored and nothing plays.
        EventBus.getDefault().post(new GiftQueueEvent(waiting, "someone else"));
        CallGiftPlayFragment play = (CallGiftPlayFragment) running().getChildFragmentManager().findFragmentById(R.id.M1);
        assertNull(play.getPlaying());

        // Because the same queue is posted again and rose then plays, the first post must have
        // left the gift in the queue.
        EventBus.getDefault().post(new GiftQueueEvent(waiting, eve.uid));

        assertEquals("rose", play.getPlaying().getName());
    }

    @Test
    public void aGiftFromTheCallsPanelIsPaidPlaysAndIsKeptInTheChat() {
        // The balance is written straight into the server state. Sending the tag-"1" gift leaves
        // 15, so by this test's numbers that gift costs 25 − 15 = 10.
        server.state.users.get(me).put("coin", 25);
        // F4 opens the gift panel, which sits in the running fragment's child container L1.
        page.get().findViewById(R.id.F4).performClick();
        CallGiftBottomSheetFragment panel = (CallGiftBottomSheetFragment) running().getChildFragmentManager().findFragmentById(R.id.L1);
        assertTrue(panel.isOpen());
        // The gift list loads asynchronously; its items are found by view tag once they exist.
        TestServer.idleUntil(() -> panel.requireView().findViewWithTag("1") != null);

        panel.requireView().findViewWithTag("1").performClick();

        CallGiftPlayFragment play = (CallGiftPlayFragment) running().getChildFragmentManager().findFragmentById(R.id.M1);
        TestServer.idleUntil(() -> play.getPlaying() != null);
        assertEquals("rose", play.getPlaying().getName());
        assertEquals("15", panel.getBalance());
        List<V2TIMMessage> chat = new ArrayList<>();
        // Reads up to 20 messages of Dan's one-to-one history with Eve. The error callback is
        // empty, so a failed read shows up only as the wait below never ending.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(eve.uid, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                chat.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        TestServer.idleUntil(() -> !chat.isEmpty());
        // The first message returned must be the gift line in the format
        // ChatMessageItemBinder.textOf produces, and it must have been sent by Dan.
        assertEquals("[礼物] rose x1", ChatMessageItemBinder.textOf(chat.get(0)));
        assertTrue(chat.get(0).isSelf());
    }

    @Test
    public void aGiftBeyondTheBalanceAsksToRecharge() {
        // The balance is left untouched here, so the tag-"2" gift is one the account cannot pay
        // for.
        page.get().findViewById(R.id.F4).performClick();
        CallGiftBottomSheetFragment panel = (CallGiftBottomSheetFragment) running().getChildFragmentManager().findFragmentById(R.id.L1);
        TestServer.idleUntil(() -> panel.requireView().findViewWithTag("2") != null);

        panel.requireView().findViewWithTag("2").performClick();

        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog is checked by searching its whole view tree for the exact recharge text,
        // since its layout isn't known to the test.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，请充值"));
        CallGiftPlayFragment play = (CallGiftPlayFragment) running().getChildFragmentManager().findFragmentById(R.id.M1);
        // Nothing may play when the payment was refused.
        assertNull(play.getPlaying());
    }

    /**
     * Depth-first search that stops at the first TextView with exactly this text. contentEquals
     * compares any CharSequence, styled text included. The loop condition rechecks instanceof
     * ViewGroup, so a leaf view never enters the loop.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportOpensTheReportScreenForThePeer() {
        // ka must start the report screen by class name and pass Eve's uid as report_id;
        // getNextStartedActivity consumes that intent.
        page.get().findViewById(R.id.ka).performClick();
        Intent report = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("com.lormedex.calridex.user.act.ReportActivity", report.getComponent().getClassName());
        assertEquals(eve.uid, report.getStringExtra("report_id"));
    }

    @Test
    public void minimisedCallFloatsAndOpensAgainOnATap() {
        // The remote user has to be in the room so that there is a picture for the floating window
        // to take over.
        trtc().remoteUserEnterRoom(eve.uid, true);

        // L4 minimises: the page finishes while the manager reports the float window as showing.
        page.get().findViewById(R.id.L4).performClick();

        assertTrue(page.get().isFinishing());
        assertTrue(ChatCallManger.getInstance().isFloatWindowShowing());
        // The floating view is found among the views that the shadow window manager of the
        // service's context holds; it is the first VoiceFloatingView there.
        WindowManager windows = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        VoiceFloatingView floating = (VoiceFloatingView) ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .filter(view -> view instanceof VoiceFloatingView).findFirst().orElse(null);
        assertNotNull(floating);
        // The remote picture must have been moved into the floating view's own video view.
        assertSame(trtc().getRemoteView(eve.uid).getParent(), floating.getTXCloudVideoView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds, earlier starts are cleared, so the next intent read is the one
        // the tap starts.
        shadowOf(app).clearNextStartedActivities();

        floating.performClick();

        // The tap reopens the call page as FROM_RUNNING for Eve's uid; it closes the float window
        // and leaves the call running.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.FROM_RUNNING, again.getIntExtra(CallExtras.EXTRA_TYPE, 0));
        assertEquals(eve.uid, again.getStringExtra(CallExtras.EXTRA_UID));
        assertFalse(ChatCallManger.getInstance().isFloatWindowShowing());
        assertTrue(ChatCallManger.getInstance().isInCall());
    }
}
