/*
 * Covers calls coming in to the app user: setUp signs the app in as Dan, brings Eve online as a
 * CallPeer, grants the camera and microphone and starts CallService the way checkCallState asks
 * for. Each test has Eve post requestCall; with a host screen in front the app starts
 * ChatCallActivity, otherwise it posts a notification. The tests press the page's buttons or post
 * Eve's next step, then check the push Eve hears, ChatCallManger's calling state and the room of
 * TRTC's shared instance. tearDown stops the service, closes Eve's socket and signs the app out so
 * the next test starts clean.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.CallUpActivity;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.google.gson.JsonNull;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

/** Calls coming in: the server's push rings the call page or the notification; answer or decline. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private String me;
    private CallPeer eve;
    /**
     * Kept so tearDown can destroy the same service instance setUp created.
     */
    private ServiceController<CallService> service;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = AppUser.signIn(server, "Dan", 1);
        eve = new CallPeer(server, "Eve", 2).online();
        // Permissions are granted before any call page asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the main screen checks the call state once the user is in: CallService starts
        ChatCallManger.getInstance().checkCallState();
        // getNextStartedService consumes the intent checkCallState started, and the assertion
        // makes sure it was CallService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // The service is driven through create and a start command built from that very intent.
        service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // The service goes first, then Eve's socket, then the app's socket and calling flag.
        service.destroy();
        eve.close();
        AppUser.signOut();
    }

    /**
     * Eve's requestCall returns the call's logId under data, which the tests use as an int and as
     * the TRTC room id.
     */
    private String ring(int type) {
        return eve.post("/mf/call/requestCall", "toUid", me, "type", String.valueOf(type))
                .getAsJsonObject("data").get("logId").getAsString();
    }

    /**
     * host puts a screen in front so the call opens as a page; peek waits without consuming, which
     * leaves the intent for callPage to take.
     */
    private ActivityController<ChatCallActivity> ringInFront(int type) {
        AppUser.host();
        ring(type);
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return AppUser.callPage();
    }

    @Test
    public void pushedVideoCallRingsThePageThatAnswersIt() {
        ActivityController<ChatCallActivity> page = ringInFront(0);
        // Type 0 opens the video ringing fragment in the call container.
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.call_container) instanceof VideoCallIncomingFragment);
        // The nickname is filled in after the page is built, so it is polled for.
        TestServer.idleUntil(() -> "Eve".equals(AppUser.text(page.get(), R.id.tvNickname)));

        page.get().findViewById(R.id.btnAccept).performClick();

        // Eve's accept push carries the answering uid as a number, hence the parsed int.
        assertEquals(Integer.parseInt(me), eve.awaitPush("onAcceptCall").get("uid").getAsInt());
        TestServer.idleUntil(() -> ChatCallManger.getInstance().isInCall());
        // Once in the call, the TRTC room joined is the call's logId.
        assertEquals(ChatCallManger.getInstance().getCurrentLogId(), TRTCCloud.sharedInstance(app).getRoom().roomId);
    }

    @Test
    public void declinedCallIsRefusedAtTheCaller() {
        ActivityController<ChatCallActivity> page = ringInFront(0);

        page.get().findViewById(R.id.btnRefuse).performClick();

        // Declining pushes onRefuseCall to Eve with Dan's uid, finishes the page and clears the
        // calling flag.
        assertEquals(Integer.parseInt(me), eve.awaitPush("onRefuseCall").get("uid").getAsInt());
        assertTrue(page.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void callCancelledByTheCallerClosesTheRingingPage() {
        ActivityController<ChatCallActivity> page = ringInFront(1);
        // Eve cancels with the logId the app holds for the ringing call.
        eve.post("/mf/call/cancelCall", "logId", String.valueOf(ChatCallManger.getInstance().getCurrentLogId()));
        // The ringing page closes only after the cancel push arrives, so it is polled for.
        TestServer.idleUntil(() -> page.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void paidCallWithoutEnoughCoinsAsksForARechargeInsteadOfAnswering() {
        synchronized (server.state) {
            // Eve's calls cost 30 and Dan has 20 coins, so 20 < 30 and answering cannot be paid.
            server.state.users.get(eve.uid).put("callPrice", 30);
        }
        UserInfoConfig.getInstance().coin = "20";
        ActivityController<ChatCallActivity> page = ringInFront(0);

        page.get().findViewById(R.id.btnAccept).performClick();
        TestServer.idleUntil(() -> true);

        // the chat service opens the recharge list
        Intent recharge = shadowOf(app).getNextStartedActivity();
        // Instead of answering, the app opens the recharge list, whose full URL goes in
        // "extra_url"; Eve hears no accept and the app does not enter the call.
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), recharge.getStringExtra("extra_url"));
        assertNull(eve.find("onAcceptCall"));
        assertFalse(ChatCallManger.getInstance().isInCall());
    }

    @Test
    public void inTheBackgroundTheCallIsANotificationThatOpensThePendingCall() {
        // signIn removed every activity and no host is built here, so the app counts as in the
        // background and rings with a notification.
        ring(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.idleUntil(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's title is the caller's nickname.
        assertEquals("Eve", notification.extras.getString(Notification.EXTRA_TITLE));

        // Tapping opens CallUpActivity, which in turn starts the call page for Eve's uid as an
        // incoming call.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CallUpActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(CallUpActivity.class, tapped).setup();

        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(eve.uid, page.getStringExtra(CallExtras.EXTRA_UID));
        assertEquals(ChatCallActivity.FROM_INCOMING, page.getIntExtra(CallExtras.EXTRA_TYPE, 0));
    }

    @Test
    public void callPushesWithoutDataAreIgnoredAndTheNextCallStillRings() {
        // Three call events arrive with JSON null data before a real call; the app ignores them
        // and still shows exactly one notification, for Eve's call.
        server.pushes.push(me, "requestCall", JsonNull.INSTANCE);
        server.pushes.push(me, "onCallResume", JsonNull.INSTANCE);
        server.pushes.push(me, "cancelCall", JsonNull.INSTANCE);
        ring(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.idleUntil(() -> shadowOf(notifications).size() == 1);
        assertEquals("Eve", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCallStillRunningOnTheServerResumesWhenTheSocketComesBack() {
        // Type 1 rings; the app must hold this logId before the call is accepted over the API,
        // without touching a page.
        String logId = ring(1);
        TestServer.idleUntil(() -> ChatCallManger.getInstance().getCurrentLogId() == Integer.parseInt(logId));
        ChatCallManger.getInstance().logId = Integer.parseInt(logId);
        TestServer.await(CallApi.getInstance().acceptCall(Integer.parseInt(logId)));
        // Activities started by the ring are cleared so the poll below only sees the start caused
        // by the reconnect.
        shadowOf(app).clearNextStartedActivities();

        // Dropping and reopening the socket while the call is still running on the server makes
        // the app resume it.
        WebSocketManager.getInstance().disconnect();
        WebSocketManager.getInstance().connect();

        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ChatCallActivity> page = AppUser.callPage();
        // The resumed page opens straight in the in-call fragment, with the manager in the call
        // with Eve and TRTC in the room named by the logId.
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.call_container) instanceof CallingFragment);
        assertTrue(ChatCallManger.getInstance().isInCall());
        assertEquals(eve.uid, ChatCallManger.getInstance().getPeerUid());
        assertEquals(Integer.parseInt(logId), TRTCCloud.sharedInstance(AppUtils.getAppContext()).getRoom().roomId);
    }
}
