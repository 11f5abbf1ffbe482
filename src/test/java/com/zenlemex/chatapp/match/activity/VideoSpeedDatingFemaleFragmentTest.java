/*
 * Tests the female side of video speed dating, hosted in a bare FragmentActivity. setUp logs in,
 * grants camera and microphone, adds the fragment, and waits until the server shows matching
 * started and the match request has logged its answer. That way both tests begin with matching
 * live. One test presses back and expects the server to record the stop. The other dispatches call
 * events through MessageManager and expects only the end of a call to finish the host.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yujianba.jiaoyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.message.MessageManager;

/** Video speed dating (her side): matching starts when the page shows and stops on back; a call's end closes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedDatingFemaleFragmentTest {
    private ApiServer server;
    private String me;
    private FragmentActivity host;
    private VideoSpeedDatingFemaleFragment page;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = (String) server.state.newUser("Ann", 2).get("uid");
        server.state.passwords.put(me, "pw");
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        UserInfoConfig.getInstance().updateUserId(me);
        UserPrefs.getInstance().setLogged(true);
        // Both permissions are granted before the fragment is added, so it starts with them in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = VideoSpeedDatingFemaleFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The server records the start for this user once the page begins matching.
        TestServer.idleUntil(() -> "start".equals(server.state.speedDating.get(me)));
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("Request").stream().anyMatch(log -> log.msg.equals(ApiEndpoints.mxVibeMatch + " ok"))); // and the page has its answer
    }

    @Test
    public void matchingStopsOnBack() {
        // While matching, the top text reads 后台匹配中.
        assertEquals("后台匹配中", ((TextView) page.requireView().findViewById(R.id.topTextView)).getText().toString());

        // onBackPressed returns false, leaving the back press to the host, and matching is
        // expected to stop along the way.
        assertFalse(page.onBackPressed());

        TestServer.idleUntil(() -> "stop".equals(server.state.speedDating.get(me)));
    }

    @Test
    public void endOfACallClosesThePage() {
        // A cancelled call alone must not close the page.
        MessageManager.dispatch("{\"event\":\"onCancelCall\",\"uid\":1}");
        // Idles with an always-true condition so the dispatched event is processed before the
        // check.
        TestServer.idleUntil(() -> true);
        assertFalse(host.isFinishing());

        MessageManager.dispatch("{\"event\":\"onStopCall\",\"uid\":1}");
        // onStopCall ends the call, and the host activity is expected to finish.
        TestServer.idleUntil(host::isFinishing);
    }
}
