/*
 * Signs the app in as Ann, has a second peer, Hal, put a voice room on air through the server,
 * then fetches page 1 (20 per page) of social rooms through RemoteService. signInApp runs first,
 * so Ann's token is in the app's session store before the fetch.
 */
package com.lormedex.calridex.common.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.model.AnchorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.ApiServer;
import testsupport.TestServer;

/** Discovering rooms: the voice rooms on air. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    @Test
    public void socialRoomsOnAirAreListed() {
        ApiServer server = TestServer.get();
        RoomPeer.signInApp(server, "Ann");
        RoomPeer host = new RoomPeer(server, "Hal");
        String rid = host.hostVoiceRoom();

        // await blocks until the call yields its list; Hal's room is looked up by his uid, not by
        // its place in the list, so other rooms on the list don't matter.
        List<AnchorBean> rooms = await(RemoteService.getInstance().fetchSocialRooms(1, 20, false));

        assertTrue(rooms.stream().anyMatch(room -> host.uid.equals(room.uid)));
        assertEquals("Hal", rooms.stream().filter(room -> host.uid.equals(room.uid)).findFirst().get().nickname);
    }
}
