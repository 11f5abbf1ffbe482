/*
 * Each test marks every room on the shared server off air, then signs Ann in as the app's user, so
 * rooms from earlier tests can't be reached by sliding on. open runs a static starter, takes the
 * intent it recorded and builds the activity from it, so the activity gets the same extras the app
 * would pass. room reads a room back from server.state under that object's lock. The tests check
 * the player's and pusher's URLs, fields of the server's rooms and the lines in the room's chat.
 */
package com.lormedex.calridex.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.live.api.LiveRoomRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.ApiServer;
import standin.server.LiveEndpoints;
import testsupport.TestServer;
import app.user.repo.AppConfigRepository;
import tv.zenlemex.core.message.MessageManager;

/** Video live rooms: go live, watch and slide on, PK, the room's info, and a ban's notice. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    private ApiServer server;
    private RoomPeer me;

    @Before
    public void setUp() {
        server = TestServer.get();
        synchronized (server.state) {
            // The lock is the same monitor RoomPeer holds while it adds users and sessions.
            server.state.rooms.values().forEach(room -> room.living = false);
        }
        me = RoomPeer.signInApp(server, "Ann");
    }

    private LiveRoomActivity open(Runnable starter) {
        starter.run();
        // getNextStartedActivity takes the intent just recorded by the starter, so each open
        // builds exactly the activity that was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    private LiveEndpoints.Room room(String rid) {
        synchronized (server.state) {
            // Map.get returns the room object held in the map, so later reads of its fields see
            // updates made after this call.
            return server.state.rooms.get(rid);
        }
    }

    @Test
    public void hostGoesLiveToTheDecryptedPushAddress() {
        LiveRoomActivity activity = open(() -> LiveRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        TestServer.idleUntil(() -> activity.getPusher().isPushing());
        // The push URL ends with the host's uid, and the server keys the host's room by that same
        // uid.
        assertEquals("rtmp://127.0.0.1/live/" + me.uid, activity.getPusher().getPushUrl());
        assertTrue(room(me.uid).living);
    }

    @Test
    public void updateRoomInfoSendsTheTitleAndTheCoverPicture() throws Exception {
        String rid = me.hostLiveRoom();
        File cover = File.createTempFile("cover", ".jpg");
        // Three bytes, so a stored file length of 3 shows that the picture was uploaded.
        Files.write(cover.toPath(), new byte[]{1, 2, 3});

        await(LiveRoomRepository.getInstance().updateRoomInfo(rid, "Night songs", cover.getPath(), true, "", ""));

        assertEquals("Night songs", room(rid).title);
        // The server stores the cover as "cover_" + rid + ".jpg".
        assertEquals(3, server.state.files.get("cover_" + rid + ".jpg").length);
    }

    @Test
    public void viewerWatchesAndSlidesToRoomsNotYetWatched() {
        String first = new RoomPeer(server, "Bea").hostLiveRoom();
        String second = new RoomPeer(server, "Cai").hostLiveRoom();
        LiveRoomActivity activity = open(() -> LiveRoomActivity.start(RuntimeEnvironment.getApplication(), first));
        TestServer.idleUntil(() -> activity.getPlayer().isPlaying());
        assertEquals("rtmp://127.0.0.1/live/" + first, activity.getPlayer().getPlayUrl());
        // Opening the room as a viewer adds Ann's uid to the server's audience for that room.
        assertTrue(room(first).audience.contains(me.uid));

        // The first room is already watched and every older room is off air, so sliding on goes to
        // the second.
        activity.findViewById(R.id.btnRoomNext).performClick();
        TestServer.idleUntil(() -> ("rtmp://127.0.0.1/live/" + second).equals(activity.getPlayer().getPlayUrl()));
        // both rooms watched: sliding on finds no other room and the room stays
        activity.findViewById(R.id.btnRoomNext).performClick();
        // Lets the click's request finish before the room id is checked; the activity stays on the
        // second room.
        TestServer.idleUntil(() -> true);
        assertEquals(second, activity.getRid());
    }

    @Test
    public void aViewerBannedByAnAdminIsToldInTheChat() {
        String rid = new RoomPeer(server, "Bea").hostLiveRoom();
        LiveRoomActivity activity = open(() -> LiveRoomActivity.start(RuntimeEnvironment.getApplication(), rid));
        LinearLayout lines = activity.findViewById(R.id.llRoomChat);
        await(AppConfigRepository.getInstance().fetchAppConfig()); // the config carries the ban's length
        try {
            // The ban is dispatched locally through MessageManager with Ann's uid as banUid and
            // 7200 seconds as expires.
            MessageManager.dispatch("{\"event\":\"onBan\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"operatorUid\":\"1\","
                    + "\"operatorNickName\":\"Bea\",\"banUid\":\"" + me.uid + "\",\"banNickName\":\"Ann\",\"expires\":\"7200\"}}");
            TestServer.idleUntil(() -> shows(lines, "你已被管理员禁言2小时"));
            MessageManager.dispatch("{\"event\":\"onUnBan\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"operatorUid\":\"1\","
                    + "\"operatorNickName\":\"Bea\",\"unBanUid\":\"" + me.uid + "\",\"unBanNickName\":\"Ann\"}}");
            TestServer.idleUntil(() -> shows(lines, "你已被管理员解除禁言"));
        } finally {
            // AppConfig is shared across tests, so banTime is put back even when an assertion
            // fails.
            AppConfig.getInstance().banTime = 0;
        }
    }

    /**
     * Scans the chat lines for an exact text match; every child of the chat layout must be a
     * TextView, or the cast throws.
     */
    private static boolean shows(LinearLayout lines, String text) {
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (text.equals(((TextView) lines.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostAcceptsAPkInviteAndResetsThePk() {
        LiveRoomActivity activity = open(() -> LiveRoomActivity.startHost(RuntimeEnvironment.getApplication()));
        TestServer.idleUntil(() -> activity.getPusher().isPushing());
        RoomPeer rival = new RoomPeer(server, "Rex");
        rival.hostLiveRoom();
        // Rex's invite names Ann's uid as the id, and code 0 means the server accepted it.
        assertEquals(0, rival.post("/pk/invitePk", "mid", rival.uid, "id", me.uid).get("code").getAsInt());

        // The PK button accepts the invite that is waiting, and the server then marks Ann's room
        // as "playing".
        activity.findViewById(R.id.btnRoomPk).performClick();
        TestServer.idleUntil(() -> "playing".equals(room(me.uid).pkState));

        // One reset clears both sides: Ann's pkState and the rival's pkWith.
        await(LiveRoomRepository.getInstance().resetPkState());
        assertNull(room(me.uid).pkState);
        assertNull(room(rival.uid).pkWith);
    }
}
