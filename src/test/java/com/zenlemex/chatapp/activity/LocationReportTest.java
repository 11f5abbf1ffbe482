/*
 * Sets a mock location on AMapLocationClient, signs in through MainScreen and starts the main
 * screen. It then checks for the fix both in UserInfoConfig and in the server's user record.
 * Permissions are granted before the start, since the screen acts on them during start-up.
 * tearDown clears the mock location.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the location permission, one fix is stored and reported to /user/position. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
        AMapLocationClient.clearMockLocation();
    }

    @Test
    public void permissionGranted_fixIsStoredAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocationClient.setMockLocation(31.23, 121.47);
        MainScreen screen = new MainScreen(1);
        MainScreen.start();

        assertEquals(121.47, UserInfoConfig.getInstance().longitude, 1e-9);
        assertEquals(31.23, UserInfoConfig.getInstance().latitude, 1e-9);
        // The server's user record holds the reported coordinates as strings.
        assertEquals("121.47", screen.user.get("lng"));
        assertEquals("31.23", screen.user.get("lat"));
    }

    @Test
    public void noPermission_nothingReported() {
        AMapLocationClient.setMockLocation(31.23, 121.47);
        MainScreen screen = new MainScreen(1);
        // Latitude is reset to 0 after sign-in so that a value left from an earlier test cannot
        // satisfy the final check.
        UserInfoConfig.getInstance().latitude = 0;
        MainScreen.start();
        assertNull(screen.user.get("lng"));
        assertEquals(0, UserInfoConfig.getInstance().latitude, 0);
    }
}
