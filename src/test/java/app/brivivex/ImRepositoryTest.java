/*
 * Runs the IM repository's chat, gift, relation and emoticon calls against the shared test server.
 * setUp creates two users directly in the server state, signs the first in by password and puts
 * that uid in UserInfoConfig, so every call goes out as "me" towards "peer". Tests seed or read
 * server.state to arrange balances and check side effects, and a refused call arrives as an
 * ApiException whose code the helper returns.
 */
package app.brivivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import android.app.Application;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftSendResponse;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import standin.server.ChatEndpoints;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ImRepositoryTest {
    /**
     * The repository is a process-wide singleton, so a login carries over between tests; setUp
     * signs in again every time to reset who the caller is.
     */
    private final ImRepository repository = ImRepository.getInstance();
    private ApiServer server;
    private String me;
    private String peer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        server = TestServer.get();
        // newUser takes a nickname and a sex (1 here, 2 for the peer) and returns the user's map,
        // whose "uid" entry identifies the account everywhere else.
        me = (String) server.state.newUser("Me", 1).get("uid");
        // The password must be in the server's map before loginWithPassword, which the server
        // checks against it.
        server.state.passwords.put(me, "pw");
        peer = (String) server.state.newUser("Peer", 2).get("uid");
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        // UserInfoConfig keeps its own copy of the current user id, separate from the login
        // session, so it is set to the same uid.
        UserInfoConfig.getInstance().updateUserId(me);
    }

    /**
     * Returns the ApiException code of a call that must be refused; a call that completes fails
     * the test, and the trailing return 0 is never reached because fail throws.
     */
    private static int code(Runnable call) {
        try {
            call.run();
        } catch (ApiException e) {
            return e.getCode();
        }
        fail("the call was not refused");
        return 0;
    }

    @Test
    public void sentMessageComesBackWithItsIntimacyAndARefusalAsApiException() {
        CustomExtra extra = await(repository.sendPrivateMessage("TxtMsg", peer, "hi", null));
        assertEquals(Integer.valueOf(1), extra.intimacy);
        assertEquals("hi", extra.msgInfo.content);

        // addBlack acts for whoever is signed in, so the peer signs in to block "me", and then
        // "me" signs back in for the refused send.
        server.state.passwords.put(peer, "pw");
        await(UserRepository.getInstance().loginWithPassword(peer, "pw"));
        await(repository.addBlack(me));
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));

        // Once blocked, the second send is refused and the server stores nothing more: exactly one
        // message addressed to the peer remains, the first "hi".
        assertEquals(50219, code(() -> await(repository.sendPrivateMessage("TxtMsg", peer, "again", null))));
        assertEquals(1, ChatEndpoints.chat(server).messages.stream().filter(m -> peer.equals(m.get("toUid"))).count());
    }

    @Test
    public void giftIsPaidFromTheBalanceAndRefusedBeyondIt() {
        // With no coins set on the account, the gift is refused before anything is paid.
        assertEquals(50203, code(() -> await(repository.sendPackageGift(peer, "1", null, "1"))));

        server.state.users.get(me).put("coin", 25);
        // Starting from 25 coins, the send leaves a balance of 5, so it costs 20, which equals the
        // intimacy the response reports.
        GiftSendResponse response = await(repository.sendPackageGift(peer, "1", null, "2"));

        assertEquals("5", response.balance);
        assertEquals(20, response.intimacy);
        assertEquals("rose", response.gift.name);
        // The first page of the coin log reports the same balance as the gift response.
        assertEquals("5", await(repository.getCoinLog(0)).balance);
    }

    @Test
    public void followRemarkAndBlockShowInTheChatInfo() {
        await(repository.addAttention(peer));
        await(repository.setRemark(peer, "Bestie"));
        ChatInfo info = await(repository.getMomentInfo(peer, 0));
        assertEquals(1, info.relation);
        assertEquals("Bestie", info.userProfile.displayName);
        // Identity, not equality: the chat info exposes one profile object under both fields.
        assertTrue(info.profile == info.userProfile);

        await(repository.removeAttention(peer));
        await(repository.addBlack(peer));
        info = await(repository.getMomentInfo(peer, 0));
        // Unfollowing drops the relation back to 0, and the block then shows up in the peer's
        // accountStatus as 5.
        assertEquals(0, info.relation);
        assertEquals(5, info.userProfile.accountStatus);
    }

    @Test
    public void emoticonSearchFallsBackToTheHotListWithoutKeyword() {
        // A null keyword returns the whole hot list of four entries, and "cat" narrows the result
        // to one.
        assertEquals(4, await(repository.searchEmoji(null)).size());
        assertEquals(1, await(repository.searchEmoji("cat")).size());
    }

    @Test
    public void chatFlagsKeepRepliesAndFollowState() {
        // Flags are read back from the same singleton store, with null passed as the first
        // argument throughout.
        ChatFlagStore flags = ChatFlagStore.getInstance();
        assertFalse(flags.isMsgMarked(null, "msg-1"));
        flags.markMsg(null, "msg-1");
        flags.setAttention(null, peer, true);
        assertTrue(flags.isMsgMarked(null, "msg-1"));
        assertTrue(flags.isAttention(null, peer));
    }

    @Test
    public void unreadCountMessageListBannersAndSocialConfigAnswer() {
        // Only checks that each call answers with a non-null result.
        assertNotNull(await(repository.getGiftList()));
        assertNotNull(await(repository.getMessageList()));
        assertNotNull(await(repository.getBanners(1)));
        assertNotNull(await(repository.getSocialConfig()));
    }
}
