/*
 * Checks what the main screen does once it starts after login. It must report the device id and
 * the push registration id, and it asks a user with no picture to upload one. It also starts
 * AppUpdateActivity when the server's latest version code is higher than the app's. All started
 * activities are read back from the application's shadow.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the main screen does after login: reports, my info, the version check. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    @Test
    public void reportsDeviceAndPush_asksForAvatar_offersNewVersion() {
        MainScreen screen = new MainScreen(1);
        screen.server.state.latestVersion.put("code", 2);
        screen.server.state.latestVersion.put("version", "2.0");
        MainScreen.start();
        // Moves the screen's clock 600 ms so its delayed start-up work runs before the reports are
        // read.
        MainScreen.advance(Duration.ofMillis(600));

        assertNotNull(screen.server.state.reports.get("/app/reportDeviceId"));
        assertEquals("standin-registration-id",
                screen.server.state.reports.get("/app/reportJPushRegisterationId").get("registerationId"));
        List<String> started = new ArrayList<>();
        Intent update = null;
        // Drains every recorded start, collecting class names and keeping the update page's intent
        // so its extras can be checked.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(AppUpdateActivity.class.getName())) {
                update = i;
            }
        }
        // a user without a picture is asked for one
        assertTrue(started.toString(), started.contains("com.zenlemex.login.activitys.UploadAvatarActivity"));
        // Code 2 is newer than the app's version, since code 1 counts as the same version in the
        // next test.
        assertNotNull(started.toString(), update);
        assertEquals("2.0", update.getStringExtra("responseLastVersion"));
    }

    @Test
    public void sameVersion_noUpdatePage() {
        MainScreen screen = new MainScreen(1);
        // A picture is set, and code 1 matches the app's version; the loop asserts that no start
        // is the update page.
        screen.user.put("headPic", "http://pic");
        screen.server.state.latestVersion.put("code", 1);
        MainScreen.start();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent().getClassName(), !i.getComponent().getClassName().equals(AppUpdateActivity.class.getName()));
        }
    }
}
