/*
 * Tests another user's profile page and the followers list, each against the in-process chat
 * endpoints. The first test goes through the ARouter route, catches the intent Robolectric records
 * instead of starting the activity, and builds OtherInfoActivity from it so the USER_ID extra
 * arrives. The second seeds a follow from Bob to Ann on the server, opens Ann's followers and
 * follows Bob back from his row. Both check the follow on screen and in the server's follows map,
 * which maps a user to the users they follow.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.profile.ProfileUser;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.ChatEndpoints;

/** Another user's profile page and the follow lists it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {

    // the route opens the page of USER_ID; following from the header shows there and on the server
    @Test
    public void profilePageShowsTheUserAndFollows() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        String bob = me.other("Bob", 1);
        // Navigating with the application context makes Robolectric record the start intent, which
        // the next line reads.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", bob).navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), started.getComponent().getClassName());
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, started).setup().get();

        TextView nickname = page.findViewById(R.id.tv_nickname);
        // The profile loads asynchronously, and the nickname changing to Bob marks the load as
        // done.
        idleUntil(() -> "Bob".contentEquals(nickname.getText()));
        // Nobody follows Bob yet, so his follower count starts at zero.
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_followers_count)).getText().toString());

        page.findViewById(R.id.llFocusOn).performClick();
        TextView focus = page.findViewById(R.id.tvFocusOn);
        // The expected label comes from the album library's focused string resource.
        idleUntil(() -> focus.getText().toString().equals(page.getString(com.yanzhenjie.album.R.string.focused)));
        assertTrue(ChatEndpoints.chat(me.server).follows.get(me.uid).contains(bob));
    }

    // a follower shows in the followers list, and following back makes it mutual
    @Test
    public void followerCanBeFollowedBackFromTheList() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        String bob = me.other("Bob", 1);
        // follows maps a follower to the set of users they follow, so this makes Bob follow Ann.
        ChatEndpoints.chat(me.server).follows.put(bob, new java.util.HashSet<>(Collections.singleton(me.uid)));
        FollowersActivity page = Robolectric.buildActivity(FollowersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class).putExtra("userId", me.uid)).setup().get();
        // The followers page's list is the first child of its content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        idleUntil(() -> list.getChildCount() == 1);
        TextView follow = list.getChildAt(0).findViewById(R.id.btnFollow2);
        // Before following back, the row shows the plain follow button, 关注.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // Following back swaps the row's buttons: btnFollow becomes visible with the mutual-follow
        // label.
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.btnFollow).getVisibility() == android.view.View.VISIBLE);
        assertEquals("互相关注", ((TextView) list.getChildAt(0).findViewById(R.id.btnFollow)).getText().toString());
        assertTrue(ChatEndpoints.chat(me.server).follows.get(me.uid).contains(bob));
    }
}
