/*
 * Checks that RoomPrefs and LoveStoryCache keep their values per user id: values set under id "1"
 * are unseen under "2" and come back under "1". The user is switched by writing UserInfoConfig's
 * id field directly, and tearDown logs out so the user set here does not remain afterwards.
 */
package com.gj.basemodule.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room flags and the love-story cache belong to the user who set them. */
@RunWith(RobolectricTestRunner.class)
public class RoomPrefsTest {

    @After
    public void tearDown() {
        UserInfoConfig.logout();
    }

    @Test
    public void eachUserSeesOnlyTheirOwn() {
        UserInfoConfig.getInstance().id = "1";
        RoomPrefs.setTouristId("g-55");
        RoomPrefs.setListTopId(true);
        RoomPrefs.setRoomVoiceStop(9);
        LoveStoryCache.setCache("{\"story\":1}");
        LoveStoryCache.markLoveStoryOne();
        // Setting the tourist id also fills guestFid on the current user's config.
        assertEquals("g-55", UserInfoConfig.getInstance().guestFid);

        UserInfoConfig.getInstance().id = "2";
        // Another user sees the defaults: "0" for the tourist id, false for each flag and null for
        // the cached story.
        assertEquals("0", RoomPrefs.getTouristId());
        assertFalse(RoomPrefs.isListTopId() || RoomPrefs.isRoomVoiceStopped(9) || LoveStoryCache.isLoveStoryOne());
        assertNull(LoveStoryCache.getCache());

        UserInfoConfig.getInstance().id = "1";
        assertEquals("g-55", RoomPrefs.getTouristId());
        assertTrue(RoomPrefs.isListTopId() && RoomPrefs.isRoomVoiceStopped(9) && LoveStoryCache.isLoveStoryOne());
        assertEquals("{\"story\":1}", LoveStoryCache.getCache());
    }
}
