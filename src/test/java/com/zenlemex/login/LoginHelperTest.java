/*
 * Tests LoginHelper.needLogin against the logged flag in UserPrefs. When the flag is true, it
 * returns false and starts nothing. When false, it returns true and starts LoginActivity for a
 * result.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Screens that need a user ask LoginHelper; it reads the logged flag the logins write. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Test
    public void needLoginOpensTheLoginPageOnlyWhenLoggedOut() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        UserPrefs.getInstance().setLogged(true);
        assertFalse(LoginHelper.needLogin(screen));
        // A logged-in user must not trigger any for-result start.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        UserPrefs.getInstance().setLogged(false);
        assertTrue(LoginHelper.needLogin(screen));
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The hideVisitor extra makes the login page hide the visitor entry and show a close
        // button instead, as LoginActivityTest checks.
        assertTrue(login.getBooleanExtra("hideVisitor", false));
    }
}
