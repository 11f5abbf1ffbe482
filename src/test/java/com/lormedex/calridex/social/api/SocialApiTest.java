/*
 * Calls SocialApi directly as a signed-in Ann. A private message to Bob lands as the last entry of
 * the server's privateMessages list, and getImUserInfos returns one entry for each of the two uids
 * asked for. Once Bob's blacklist holds Ann, the same send fails with an ApiException whose code
 * is 3.
 */
package com.lormedex.calridex.social.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import com.lormedex.calridex.profile.ProfileUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.ChatEndpoints;
import standin.server.ProfileEndpoints;
import tv.zenlemex.core.network.exception.ApiException;

/** Private messages of the social version: sent to a user, refused once that user blocked me. */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    @Test
    public void privateMessageIsSentUntilTheUserBlocksMe() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        String bob = me.other("Bob", 1);
        await(SocialApi.getInstance().sendPrivateMessage("1", bob, "你好", null));
        List<Map<String, String>> sent = ProfileEndpoints.profile(me.server).privateMessages;
        // The newest message is the last element of the list, so entries from earlier tests do not
        // matter.
        assertEquals("你好", sent.get(sent.size() - 1).get("message"));
        List<?> senders = (List<?>) await(SocialApi.getInstance().getImUserInfos(Arrays.asList(me.uid, bob)));
        assertEquals(2, senders.size());

        // Ann is added to Bob's set, which is what turns the next send into a refusal.
        ChatEndpoints.chat(me.server).blacks.computeIfAbsent(bob, k -> new java.util.HashSet<>()).add(me.uid);
        try {
            await(SocialApi.getInstance().sendPrivateMessage("1", bob, "在吗", null));
            fail("a blocked user got my message");
        } catch (ApiException e) {
            // The refusal arrives as an ApiException carrying code 3.
            assertEquals(3, e.getCode());
        }
    }
}
