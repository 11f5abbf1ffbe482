/*
 * Signs Ann in, opens SocialRoomActivity from the intent a static starter records, and waits until
 * the seat row holds 8 TextViews. Each seat shows its 1-based position, then the occupant's uid or
 * a marker, then a mute marker when the mic is off. The server's seats, locked and micOpen arrays
 * use that same position, so seat 3 on screen is seats[3]. Peers made with RoomPeer post to the
 * server as host, guest or rival, and the tests compare the seat text with the server's room
 * state.
 */
package com.lormedex.calridex.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.prefs.UserPrefs;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RoomPeer;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.LiveEndpoints;
import testsupport.TestServer;
import tv.zenlemex.core.message.MessageManager;

/** Voice rooms: host, join, seats and mics, PK, and the room's chat feed. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomActivityTest {
    private ApiServer server;
    private RoomPeer me;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = RoomPeer.signInApp(server, "Ann");
    }

    private SocialRoomActivity open(Runnable starter) {
        starter.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SocialRoomActivity activity = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup().get();
        // open returns only once all 8 seat views exist, so the tests can click seat children
        // right away.
        TestServer.idleUntil(() -> seatRow(activity).getChildCount() == 8);
        return activity;
    }

    private static LinearLayout seatRow(SocialRoomActivity activity) {
        return activity.findViewById(R.id.llRoomSeats);
    }

    private static String seat(SocialRoomActivity activity, int position) {
        // position is 1-based: position 1 is child 0.
        return ((TextView) seatRow(activity).getChildAt(position - 1)).getText().toString();
    }

    /** Reads the seats again and waits until seat position shows expected. */
    private static void awaitSeat(SocialRoomActivity activity, int position, String expected) {
        // Asks the activity to read the seats again, then waits until the seat's text matches.
        activity.refreshSeats();
        TestServer.idleUntil(() -> seat(activity, position).equals(expected));
    }

    private LiveEndpoints.Room room(String rid) {
        synchronized (server.state) {
            return server.state.rooms.get(rid);
        }
    }

    @Test
    public void hostOpensTheRoomOnAirAndClosesIt() {
        SocialRoomActivity activity = open(() -> SocialRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        String rid = activity.getRid();
        // A voice room's id is "s" plus the host's uid, for example "s5" for uid "5", while a
        // video room uses the bare uid.
        assertEquals("s" + me.uid, rid);
        assertTrue(room(rid).living);
        // TRTCCloud's shared instance has joined the same room id, and the host is sending audio.
        assertEquals(rid, TRTCCloud.sharedInstance(activity).getRoom().strRoomId);
        assertTrue(TRTCCloud.sharedInstance(activity).isLocalAudioSending());

        activity.findViewById(R.id.btnRoomLeave).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertFalse(room(rid).living);
    }

    @Test
    public void listenerJoinsAppliesIsSeatedAndLeaves() {
        RoomPeer host = new RoomPeer(server, "Hal").online();
        String rid = host.hostVoiceRoom();
        SocialRoomActivity activity = open(() -> SocialRoomActivity.start(RuntimeEnvironment.getApplication(), rid, 2));
        // Ann's joining pushes onLogin to the host's socket, carrying her nickname.
        assertEquals("Ann", host.awaitPush("onLogin").get("nickname").getAsString());
        assertTrue(room(rid).audience.contains(me.uid));

        activity.findViewById(R.id.btnRoomSeat).performClick();
        TestServer.idleUntil(() -> room(rid).applies.contains(me.uid));
        // Applying for a seat alone does not start sending audio.
        assertFalse(TRTCCloud.sharedInstance(activity).isLocalAudioSending());
        host.post("/socialRoom/acceptApply", "mid", me.uid);
        awaitSeat(activity, 1, "1 " + me.uid);
        assertTrue(TRTCCloud.sharedInstance(activity).isLocalAudioSending()); // seated, the listener speaks
        // a seat taken shows as taken: another listener can't sit there
        RoomPeer other = new RoomPeer(server, "Ivy");
        other.post("/socialRoom/getInfo?rid=" + rid);
        other.post("/socialRoom/applyChat?rid=" + rid);
        host.post("/socialRoom/acceptApply", "mid", other.uid);
        // Ann already holds seat 1, so the server refuses Ivy's move to position 1 with code 3.
        assertEquals(3, other.post("/socialRoomAudio/changePos", "rid", rid, "pos", "1").get("code").getAsInt());

        // Child 2 is seat 3; clicking it moves Ann there, which is why seats[3] is the one checked
        // after she leaves.
        seatRow(activity).getChildAt(2).performClick();
        TestServer.idleUntil(() -> seat(activity, 3).equals("3 " + me.uid));
        activity.findViewById(R.id.btnRoomLeave).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertFalse(room(rid).audience.contains(me.uid));
        assertNull(room(rid).seats[3]);
    }

    @Test
    public void hostLocksSeatsSwitchesMicsAndTakesUsersOff() {
        SocialRoomActivity activity = open(() -> SocialRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        String rid = activity.getRid();
        RoomPeer guest = new RoomPeer(server, "Gus");
        guest.post("/socialRoom/getInfo?rid=" + rid);

        // The host clicking empty seat 1 locks it, and the server sets locked[1].
        seatRow(activity).getChildAt(0).performClick();
        TestServer.idleUntil(() -> seat(activity, 1).equals("1 锁"));
        assertTrue(room(rid).locked[1]);
        guest.post("/socialRoom/applyChat?rid=" + rid);
        // With seat 1 locked, the seat button seats the guest who applied on seat 2.
        activity.findViewById(R.id.btnRoomSeat).performClick();
        TestServer.idleUntil(() -> seat(activity, 2).equals("2 " + guest.uid));
        // Clicking the locked seat again unlocks it.
        seatRow(activity).getChildAt(0).performClick();
        TestServer.idleUntil(() -> seat(activity, 1).equals("1 空"));
        assertFalse(room(rid).locked[1]);

        // A long click toggles the seated user's mic; the first turns it off and adds the mute
        // marker, the second turns it back on.
        seatRow(activity).getChildAt(1).performLongClick();
        TestServer.idleUntil(() -> seat(activity, 2).equals("2 " + guest.uid + " 静音"));
        assertFalse(room(rid).micOpen[2]);
        seatRow(activity).getChildAt(1).performLongClick();
        TestServer.idleUntil(() -> seat(activity, 2).equals("2 " + guest.uid));
        assertTrue(room(rid).micOpen[2]);

        // Clicking an occupied seat takes the user off it, and the server clears seats[2].
        seatRow(activity).getChildAt(1).performClick();
        TestServer.idleUntil(() -> seat(activity, 2).equals("2 空"));
        assertNull(room(rid).seats[2]);
    }

    @Test
    public void hostInvitesAnotherRoomToPkAndEndsIt() {
        // With every other room off air, Rex's room is the only one on air for the PK invite to
        // reach.
        synchronized (server.state) {
            server.state.rooms.values().forEach(room -> room.living = false);
        }
        RoomPeer rival = new RoomPeer(server, "Rex").online();
        String rivalRid = rival.hostVoiceRoom();
        SocialRoomActivity activity = open(() -> SocialRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        String rid = activity.getRid();

        activity.findViewById(R.id.btnRoomPk).performClick();
        // The invite push to Rex carries Ann's room id.
        assertEquals(rid, rival.awaitPush("onInvitePk").get("rid").getAsString());
        assertEquals(0, rival.post("/socialRoomAudio/acceptPk").get("code").getAsInt());
        assertEquals("playing", room(rid).pkState);

        // A second click on the PK button ends the PK, and the server records Rex's room as
        // otherRid in pkHistory.
        activity.findViewById(R.id.btnRoomPk).performClick();
        TestServer.idleUntil(() -> room(rid).pkState == null);
        assertEquals(rivalRid, room(rid).pkHistory.get(0).get("otherRid"));
        // Once the PK has ended, Rex's own finishPk gets code 5 instead of 0.
        assertEquals(5, rival.post("/socialRoomAudio/finishPk").get("code").getAsInt());
    }

    @Test
    public void chatFeedShowsWelcomesEntriesAndSocketErrors() {
        SocialRoomActivity activity = open(() -> SocialRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        LinearLayout lines = activity.findViewById(R.id.llRoomChat);
        // Idles the main looper for 3 seconds so the timed welcome lines are posted; the checked
        // one sits at index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("上麦一起聊吧", ((TextView) lines.getChildAt(2)).getText().toString());

        new RoomPeer(server, "Zoe").post("/socialRoom/getInfo?rid=" + activity.getRid());
        // Zoe's getInfo call adds one entry line, so the count rises from 3 to 4 and her line is
        // at index 1.
        TestServer.idleUntil(() -> lines.getChildCount() == 4);
        assertEquals("Zoe 来了", ((TextView) lines.getChildAt(1)).getText().toString());

        // A socket error dispatched locally adds its msg as a new last line, index 4.
        MessageManager.dispatch("{\"event\":\"ON_WEBSOCKET_ERROR\",\"errno\":\"-1\",\"msg\":\"socket closed\"}");
        TestServer.idleUntil(() -> lines.getChildCount() == 5);
        assertEquals("socket closed", ((TextView) lines.getChildAt(4)).getText().toString());
        // An onSendMsg reply with errno -100 logs the user out, which clears the logged flag.
        MessageManager.dispatch("{\"event\":\"onSendMsg\",\"errno\":\"-100\",\"msg\":\"logged out\"}");
        TestServer.idleUntil(() -> !UserPrefs.getInstance().logged);
    }
}
