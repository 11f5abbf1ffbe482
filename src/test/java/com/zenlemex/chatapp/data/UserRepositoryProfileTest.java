/*
 * Checks that one user's visit and follow show up for the visited user in getStatistics and
 * getWhoLikeMe, and that listing the entry flips it from unread to read. Both users come from
 * ProfileUser.signIn. Which of them the client acts as is switched by rewriting the uid of every
 * session on Ann's server.
 */
package com.zenlemex.chatapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import com.lormedex.calridex.profile.ProfileUser;
import com.lormedex.calridex.user.model.WhoLikeMeResponse;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.StatisticsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ChatEndpoints;

/** Who likes me and my statistics: a visit to my profile shows in both, unread until listed. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryProfileTest {

    @Test
    public void aProfileVisitShowsInWhoLikesMeAndTheStatistics() {
        ProfileUser bob = ProfileUser.signIn("Bob", 1);
        ProfileUser ann = ProfileUser.signIn("Ann", 2);
        // Bob opens Ann's profile and follows her
        ann.server.state.sessions.values().forEach(session -> session.uid = bob.uid);
        // Viewing Ann's profile as Bob is the visit, and addAttention is the follow.
        await(FriendsRepository.getInstance().getOtherUser(ann.uid));
        await(FriendsRepository.getInstance().addAttention(ann.uid));
        // Back to Ann, so the statistics and the list below are hers.
        ann.server.state.sessions.values().forEach(session -> session.uid = ann.uid);

        StatisticsBean statistics = await(UserRepository.getInstance().getStatistics());
        // One like and one fan, both from Bob.
        assertEquals(1, statistics.getStatistics().getLikeNum());
        assertEquals(1, statistics.getStatistics().getFansNum());
        WhoLikeMeResponse first = await(UserRepository.getInstance().getWhoLikeMe(1));
        assertEquals(bob.uid, first.list.get(0).uid);
        // The first listing returns Bob's entry unread, and a second listing shows it read.
        assertEquals(false, first.list.get(0).isRead);
        assertTrue(await(UserRepository.getInstance().getWhoLikeMe(1)).list.get(0).isRead);
        // The server's follow table records Bob following Ann.
        assertTrue(ChatEndpoints.chat(ann.server).follows.get(bob.uid).contains(ann.uid));
    }
}
