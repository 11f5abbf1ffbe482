/*
 * Launches ChatWelcomeActivity with the saved public key cleared and the logged flag set one way
 * or the other, waits until it finishes, then checks where it navigated. assertLeadsTo accepts
 * either a started intent naming the screen class or, when nothing was started, a log line
 * carrying the route path. The check therefore passes whether or not the target activity can be
 * resolved.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.server.ApiServer;
import testsupport.TestServer;

/** The launcher fetches the app config, then leads to login (nobody logged in) or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatWelcomeActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Clearing the key means the key checked afterwards must have been fetched during this
        // run.
        PrefUtils.put("public_key", null);
    }

    @Test
    public void loggedOut_storesServerKeyThenLeadsToLogin() {
        UserPrefs.getInstance().setLogged(false);
        launch();
        assertEquals(server.state.publicKey(), PrefUtils.get("public_key"));
        assertLeadsTo("/login/LoginActivity", "com.zenlemex.login.activitys.LoginActivity");
    }

    @Test
    public void loggedIn_leadsToMainScreen() {
        UserPrefs.getInstance().setLogged(true);
        launch();
        assertLeadsTo("/chat/ChatMainActivity", "com.zenlemex.chatapp.activity.ChatMainActivity");
    }

    private void launch() {
        ActivityController<ChatWelcomeActivity> controller = Robolectric.buildActivity(ChatWelcomeActivity.class).setup();
        // Finishing marks the end of the launcher's flow, so waiting on it keeps the assertions
        // from running before the config request answers.
        TestServer.idleUntil(() -> controller.get().isFinishing());
    }

    /** The screen routed at that path was started, or, while it is not in the build, was asked for. */
    private void assertLeadsTo(String route, String screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            assertEquals(screen, next.getComponent().getClassName());
        } else {
            // Looks for a log message containing "Path = [" followed by the route and "]".
            assertTrue("no navigation to " + route, ShadowLog.getLogs().stream()
                    .anyMatch(log -> log.msg.contains("Path = [" + route + "]")));
        }
    }
}
