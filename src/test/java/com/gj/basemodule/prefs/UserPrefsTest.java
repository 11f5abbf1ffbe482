/*
 * Checks UserPrefs' record of ban notices marked as shown for user "100". Two ids are marked and
 * one is removed by id. removeBanNotice called with "" then clears the other one. The logged flag,
 * kept under another key in KvStoreProvider, survives both removals.
 */
package com.gj.basemodule.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.zenlemex.core.util.KvStoreProvider;

/** The ban notices the chat marked as shown can be taken back, one or all, per user. */
@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    @After
    public void tearDown() {
        UserInfoConfig.logout();
    }

    @Test
    public void banNoticesAreMarkedAndRemoved() {
        UserInfoConfig.getInstance().id = "100";
        UserPrefs prefs = UserPrefs.getInstance();
        // The logged flag is set first so the final assertion can show that removing notices
        // leaves other keys alone.
        prefs.setLogged(true);
        prefs.addShowBanNotice("7");
        prefs.addShowBanNotice("8");
        assertTrue(prefs.isBanNoticeShown("7"));

        prefs.removeBanNotice("7");
        assertFalse(prefs.isBanNoticeShown("7"));
        assertTrue(prefs.isBanNoticeShown("8"));

        prefs.removeBanNotice("");
        assertFalse(prefs.isBanNoticeShown("8"));
        // The flag is read back as the string "true" from the key store, so only the notice
        // entries were removed.
        assertEquals("the rest of the store stays", "true", KvStoreProvider.INSTANCE.getString("logged", ""));
    }
}
