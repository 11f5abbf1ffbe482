/*
 * Tests the friends tab hosted in a bare FragmentActivity: the recommended list filtered by the
 * age range stored in SearchFilter, and the auto-greet switch held by HomeTopViewModel. setUp logs
 * in a user and seeds three others aged 22, 29 and 41, so a 20 to 30 range keeps two and drops
 * one. The friends fragment nests the list as a child fragment, which the first test digs out to
 * read its adapter.
 */
package com.zenlemex.chatapp.friends.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.data.SearchFilter;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.HomeTopViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** The friends tab: the recommended users, as the stored filter narrows them; the auto-greet switch. */
@RunWith(RobolectricTestRunner.class)
public class MaleFriendsFragmentTest {
    private ApiServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestServer.get();
        Map<String, Object> me = server.state.newUser("Me", 1);
        server.state.passwords.put((String) me.get("uid"), "pw");
        await(UserRepository.getInstance().loginWithPassword((String) me.get("uid"), "pw"));
        UserInfoConfig.getInstance().updateUserId((String) me.get("uid"));
        UserPrefs.getInstance().setLogged(true);
        // Ages are chosen around the 20 to 30 range used below: 22 and 29 fall inside, 41 outside.
        for (Object[] user : new Object[][]{{"Ann", 22}, {"Bea", 29}, {"Cat", 41}}) {
            server.state.newUser((String) user[0], 2).put("age", user[1]);
        }
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // the tab stops hearing the main screen's events
    }

    @Test
    public void listShowsTheUsersWithinTheStoredAgeRange() {
        // The range is saved before the fragment exists, so the list's first load already uses it.
        SearchFilter.getFilterType1().saveAgeRange(20, 30);

        // commitNow attaches the fragment synchronously, so its child fragments can be read on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MaleFriendsFragment()).commitNow();
        // The host's first fragment is MaleFriendsFragment, and its first child fragment is the
        // recommend list.
        FriendRecommendFragment list = (FriendRecommendFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        TestServer.idleUntil(() -> !list.getAdapter().getData().isEmpty());

        List<String> names = new ArrayList<>();
        for (FriendsUserBean user : list.getAdapter().getData()) {
            names.add(user.nickname);
            // Both bounds are inclusive here, so ages of exactly 20 and 30 would count as inside.
            assertTrue(user.age >= 20 && user.age <= 30);
        }
        assertTrue(names.contains("Ann") && names.contains("Bea") && !names.contains("Cat"));
    }

    @Test
    public void autoGreetSwitchIsKeptOnceTheServerAgrees() {
        // The ViewModel is scoped to the host activity; no fragment is added in this test.
        HomeTopViewModel model = new ViewModelProvider(host).get(HomeTopViewModel.class);
        model.openOrCloseAutoPickup(true);
        // The wait is on the LiveData, which this test treats as the sign that the server has
        // agreed.
        TestServer.idleUntil(() -> Boolean.TRUE.equals(model.isAutoGreetOpened().getValue()));

        // Both the client's cached switch and the server's user record must hold the new value.
        assertTrue(UserInfoConfig.getInstance().autoPickupSwitch);
        assertEquals(Boolean.TRUE, server.state.users.get(UserInfoConfig.getInstance().id).get("autoGreet"));
    }
}
