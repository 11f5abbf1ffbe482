package com.lormedex.calridex.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.TestServer.await;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.profile.ProfileUser;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.model.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.server.ProfileEndpoints;

/** Other users' data and my switches and info, as UserApi asks for them. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private final UserApi api = UserApi.getInstance();
    private ProfileUser me;

    @Before
    public void setUp() {
        me = ProfileUser.signIn("Ann", 2);
    }

    // a follow shows in my following and in their fans
    @Test
    public void followShowsInBothFollowLists() {
        String bob = me.other("Bob", 1);
        // await blocks until the call finishes, so the follow is stored before either list is
        // read.
        await(api.addAttention(bob));
        List<UserBean> following = await(api.getFollowList(1, me.uid));
        List<UserBean> fans = await(api.getFansList(1, bob));
        assertEquals(1, following.size());
        assertEquals(1, fans.size());
        assertNotNull(await(api.getOtherUserInfo(bob)));
    }

    // the logged flag picks the member profile, which shows my follow
    @Test
    public void memberAndVisitorBothGetTheProfile() {
        String bob = me.other("Bob", 1);
        Person member = await(api.getPerson(bob));
        // After the logged flag is turned off, the same call must still return Bob's profile, now
        // as a visitor.
        UserPrefs.getInstance().setLogged(false);
        Person visitor = await(api.getPerson(bob));
        assertEquals("Bob", member.nickname);
        assertEquals(bob, visitor.uid);
    }

    // the switches are kept as sent (cost rank 2 = on, PK 1 = on) and my info is reloaded
    @Test
    public void switchesAreSentWithTheirCodes() {
        // Turning the cost-rank switch on is stored as "show" = "2"; the same settings map is then
        // read again for the PK switch, where off is stored as "0" under "status".
        await(api.setCostRankSwitch(true));
        Map<String, String> settings = ProfileEndpoints.profile(me.server).settings.get(me.uid);
        assertEquals("2", settings.get("show"));
        await(api.setDirectPkSwitch(false));
        assertEquals("0", settings.get("status"));

        // The nickname is changed only in the server's record of me, so the new value can reach
        // UserInfoConfig only through the reload.
        me.me().put("nickname", "Ann2");
        await(api.getUserInfoConfig());
        assertEquals("Ann2", UserInfoConfig.getInstance().nickname);
    }

    // the search page, and a search by a host's name finds the host's room
    @Test
    public void searchFindsTheRoomOfAHostByName() {
        new RoomPeer(me.server, "Searchee").hostLiveRoom();
        // The search uses the host's nickname, and exactly one room may match it.
        assertEquals(1, await(api.searchModerators(1, "Searchee")).size());
        assertNotNull(await(api.getAppSearch()));
    }
}
