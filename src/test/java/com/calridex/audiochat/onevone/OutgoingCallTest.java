/*
 * Drives the caller's side of a one-to-one call against a shared test server. Each test signs Ann
 * in as the local user, brings Bob online as a peer and starts a call through ChatCallManger. It
 * then checks two sides: Bob's pushes show what reached the callee, while the call page and the
 * manager's flags show the caller's state. Every wait goes through awaitPush or
 * TestServer.idleUntil, so server replies and main-looper work have landed before anything is
 * asserted. tearDown closes Bob before signing Ann out.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.brivivex.ImRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Calling out: the call reaches the callee, rings until answered or given up. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    private ApiServer server;
    private String me;
    private CallPeer bob;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = AppUser.signIn(server, "Ann", 2);
        // Bob is made reachable before any call starts, so the requestCall push that every test
        // waits for has a receiver.
        bob = new CallPeer(server, "Bob", 1).online();
    }

    @After
    public void tearDown() {
        bob.close();
        AppUser.signOut();
    }

    /**
     * Starts a call from the host activity to Bob and returns the call page AppUser.callPage
     * finds. The type passed in comes back in Bob's pushes: 0 in requestCall and cancelCall for
     * the tests that pass 0, 1 for the one that passes 1.
     */
    private ActivityController<ChatCallActivity> call(int type) {
        ChatCallManger.getInstance().startCall(AppUser.host().get(), bob.uid, type);
        return AppUser.callPage();
    }

    @Test
    public void videoCallRingsAtTheCalleeAndShowsTheCallee() {
        ActivityController<ChatCallActivity> page = call(0);

        // awaitPush blocks until Bob receives this push; the uid is compared as an int because
        // signIn hands back the caller's id as a String.
        JsonObject ring = bob.awaitPush("requestCall");
        assertEquals(Integer.parseInt(me), ring.get("uid").getAsInt());
        assertEquals(0, ring.get("type").getAsInt());
        assertEquals("Ann", ring.get("nickname").getAsString());
        // The callee's nickname reaches the page asynchronously, so the test polls for it instead
        // of reading the view once.
        TestServer.idleUntil(() -> "Bob".equals(AppUser.text(page.get(), R.id.tvNickname)));
        assertTrue(ChatCallManger.getInstance().isCalling());
        // the call takes its log id from the server's reply (a reply still on its way would land in the next test)
        String logId = ring.get("logId").getAsString();
        // The manager's log id is numeric, so it is turned into a string before comparing it with
        // the push's value.
        TestServer.idleUntil(() -> logId.equals(String.valueOf(ChatCallManger.getInstance().getCurrentLogId())));
    }

    @Test
    public void voiceCallCancelledByTheCallerStopsAtTheCallee() {
        ActivityController<ChatCallActivity> page = call(1);

        // at once: the server's reply to the call may not be in yet
        page.get().findViewById(R.id.btnRefuse).performClick();

        // No idling is needed after the click: awaitPush waits for the cancel, and the page and
        // manager are expected to have settled by then.
        assertEquals(1, bob.awaitPush("cancelCall").get("type").getAsInt());
        assertTrue(page.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void aPhoneCallComingInGivesTheCallUp() {
        ActivityController<ChatCallActivity> page = call(0);
        bob.awaitPush("requestCall");
        // Unlike the cancel test, this one waits for a non-zero log id, so the interruption hits a
        // call the server has already answered.
        TestServer.idleUntil(() -> ChatCallManger.getInstance().getCurrentLogId() != 0);

        TelephonyManager telephony = (TelephonyManager) page.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's telephony shadow reports an incoming ringing call; the page is expected to
        // give up its own call in response.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");

        assertEquals(0, bob.awaitPush("cancelCall").get("type").getAsInt());
        TestServer.idleUntil(() -> page.get().isFinishing());
        // The toast must carry the app's phone-interrupt string exactly, read from resources
        // rather than hard-coded.
        assertEquals(page.get().getString(R.string.call_phone_interrupt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeredVoiceCallRunsUntilTheCalleeHangsUp() {
        ActivityController<ChatCallActivity> page = call(1);
        String logId = bob.awaitPush("requestCall").get("logId").getAsString();

        // Bob accepts through the server with the log id from the ring; a code of 0 is the reply
        // the test requires before going on.
        assertEquals(0, bob.post("/mf/call/acceptCall", "logId", logId).get("code").getAsInt());
        // Acceptance is seen on the caller's side when CallingFragment replaces whatever the call
        // container showed.
        TestServer.idleUntil(() -> page.get().getSupportFragmentManager().findFragmentById(R.id.call_container) instanceof CallingFragment);
        assertTrue(ChatCallManger.getInstance().isInCall());

        bob.post("/mf/call/stopCall", "logId", logId);
        TestServer.idleUntil(() -> page.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
        // After Bob hangs up, exactly one entry must come back from ImRepository's call logs for
        // argument 1.
        assertEquals(1, TestServer.await(ImRepository.getInstance().getCallLogs(1)).size());
    }

    @Test
    public void callingSomeoneInACallFailsWithTheServersReason() {
        // Carol is created but not put online; Bob calls her first so that he is already in a call
        // when Ann rings him.
        CallPeer carol = new CallPeer(server, "Carol", 2);
        bob.post("/mf/call/requestCall", "toUid", carol.uid, "type", "0");

        ActivityController<ChatCallActivity> page = call(0);

        // No button is clicked: the page must finish on its own once the server refuses the call,
        // and the toast must contain the server's text.
        TestServer.idleUntil(() -> page.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("通话中"));
    }
}
