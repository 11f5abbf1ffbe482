/*
 * Calls the start-up configuration requests of AppConfigRepository against the test server and
 * checks where each result lands: in PrefUtils, in AppConfig fields, or in the server's reports
 * map, which holds the last form posted to each path. setUp initialises AppUtils and MMKV first
 * because the repository stores what it fetches through them.
 */
package app.user.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.utils.PrefUtils;
import com.lormedex.calridex.common.remote.SettingsService;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.profile.ProfileUser;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import standin.server.ChatEndpoints;
import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AppConfigRepositoryTest {
    private final AppConfigRepository repository = AppConfigRepository.getInstance();
    private ApiServer server;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = TestServer.get();
    }

    @Test
    public void appConfigHandsOutTheServersPublicKey() {
        await(repository.fetchAppConfig());

        // The fetched config stores the server's public key under "public_key", and other tests
        // depend on it being there before they log in.
        assertEquals(server.state.publicKey(), PrefUtils.get("public_key"));
    }

    @Test
    public void pushRegistrationIsReportedOnlyWithAnId() {
        // An empty id sends nothing, so no report exists for that path.
        await(repository.registerJpush(""));
        assertNull(server.state.reports.get("/app/reportJPushRegisterationId"));

        await(repository.registerJpush("reg-1"));
        // A real id is both marked in AppConfig and posted under the "registerationId" field.
        assertTrue(AppConfig.getInstance().jpushRegistered);
        assertEquals("reg-1", server.state.reports.get("/app/reportJPushRegisterationId").get("registerationId"));
    }

    @Test
    public void startUpConfigsAnswerAndTheTimedPushTellsOfAFollowedHostOnAir() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        RoomPeer bob = new RoomPeer(server, "Bob");
        String rid = bob.hostLiveRoom();
        // The follow is added straight into the chat endpoints' map instead of going through the
        // API, and computeIfAbsent creates Ann's set on her first follow.
        ChatEndpoints.chat(server).follows.computeIfAbsent(me.uid, k -> new java.util.HashSet<>()).add(bob.uid);

        // Because Ann follows Bob and Bob is hosting, the timed push names Bob's room.
        assertEquals(rid, await(repository.fetchTimerPush()).getRid());
        await(repository.fetchAppLevelIcons("7"));
        // The version passed in is kept as the level config version.
        assertEquals("7", AppConfig.getInstance().levelConfigVersion);
        assertNotNull(await(repository.fetchMedalConfig()));
        assertNotNull(await(repository.fetchSenseModel()));
        // Fetching settings through SettingsService causes a share report to reach the server.
        await(new SettingsService().fetchSettings());
        assertTrue(server.state.reports.containsKey("/App/shareReport"));
    }
}
