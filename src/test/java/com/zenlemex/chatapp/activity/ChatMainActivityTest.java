/*
 * Drives ChatMainActivity under Robolectric: each test signs a user in through MainScreen, starts
 * the screen, then checks which page is visible after tab clicks or an event. The shown helper
 * finds the visible page by looking for an added, unhidden fragment hosted in
 * R.id.cal_frame_layout. tearDown destroys every started screen and resets RxJavaPlugins, so the
 * error handler one test installs does not carry over to the next.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.lormedex.calridex.EditAlbumEvent;
import com.lormedex.calridex.fragments.MessageFragment;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.mine.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** The main screen's tabs, switching between them, and what a guest may not open. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
        // Clears the global error handler set in the album test, so later tests get RxJava's
        // default handling again.
        RxJavaPlugins.reset();
    }

    @Test
    public void loggedIn_showsFiveTabsAndSwitchesPages() {
        new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        // The tab strip has five children, and the friends page is the one shown right after
        // start.
        assertEquals(5, tabs.getChildCount());
        assertTrue(shown(activity) instanceof MaleFriendsFragment);

        tabs.getChildAt(ChatMainActivity.messageTabIndex).performClick();
        // A click alone is not enough; work posted by the tab switch must run before the visible
        // fragment changes.
        MainScreen.settle();
        assertTrue(shown(activity) instanceof MessageFragment);
        assertTrue(tabs.getChildAt(ChatMainActivity.messageTabIndex).isSelected());

        tabs.getChildAt(ChatMainActivity.dynamicTabIndex).performClick();
        MainScreen.settle();
        assertTrue(shown(activity) instanceof HomeDynamicFragment);

        tabs.getChildAt(ChatMainActivity.meTabIndex).performClick();
        MainScreen.settle();
        assertTrue(shown(activity) instanceof UserFragment);
    }

    @Test
    public void guest_tappingMessagesOpensLoginAndStaysOnFriends() {
        new MainScreen(1);
        UserPrefs.getInstance().setLogged(false);
        ChatMainActivity activity = MainScreen.start().get();
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        // nextStarted returns null once the queue is empty, so this loop drains every intent the
        // start-up queued. The later assertion then sees only the intent from the tab tap.
        while (MainScreen.nextStarted() != null) {
            // drops what the start-up opened
        }
        tabs.getChildAt(ChatMainActivity.messageTabIndex).performClick();
        assertEquals("com.zenlemex.login.activitys.LoginActivity", MainScreen.nextStarted());
        // The guest's tap starts login instead of switching pages, so the current index and the
        // visible page stay on friends.
        assertEquals(ChatMainActivity.friendsTabIndex, activity.currentTabIndex);
        assertTrue(shown(activity) instanceof MaleFriendsFragment);
    }

    @Test
    public void editAlbumEventWhileTheGalleryCannotLoadDoesNotCrash() {
        MainScreen screen = new MainScreen(1);
        MainScreen.start();
        List<Throwable> crashes = new ArrayList<>(); // what reaches RxJava's global handler ends the app
        RxJavaPlugins.setErrorHandler(crashes::add);
        // An unreachable port makes the gallery request fail. The URL is restored before the
        // assertion so that a failed assertion cannot leave later tests pointing at it.
        Consts.BASE_URL_SERVER = "http://127.0.0.1:1"; // no network: the gallery request fails
        EventBus.getDefault().post(new EditAlbumEvent());
        MainScreen.settle();
        Consts.BASE_URL_SERVER = screen.server.url();
        // Comparing against an empty list makes a failure print every throwable the handler
        // collected.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** The tab page that is added and not hidden. */
    private static Fragment shown(ChatMainActivity activity) {
        // If more than one fragment matches, the last one in getFragments order wins; the result
        // is null if none match.
        Fragment found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.cal_frame_layout) {
                found = fragment;
            }
        }
        return found;
    }
}
